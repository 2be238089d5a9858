/*
 * Binds the views of one account row to the fields of AccountAdapter.ViewHolder and wires its two
 * click handlers. The constructor looks up each required id under the source view, checks its type
 * and stores it on the target. The action_name and res_icon views also get listeners that call the
 * holder's onClick and openRes. The binding keeps those two views so unbind can remove their
 * listeners. unbind works once; a second call throws IllegalStateException.
 */
package ru.prilania.quorum.adapters.voting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;

public class AccountAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AccountAdapter.ViewHolder target;

  private View actionNameClickView;

  private View resIconClickView;

  public AccountAdapter$ViewHolder_ViewBinding(final AccountAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.accountName = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'accountName'", TextView.class);
    target.accountNameTitle = Utils.findRequiredViewAsType(source, R.id.account_name_title, "field 'accountNameTitle'", TextView.class);
    // action_name is fetched as a plain View first because it is both a field and a click source;
    // castView then checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.action_name, "field 'actionName' and method 'onClick'");
    target.actionName = Utils.castView(view, R.id.action_name, "field 'actionName'", TextView.class);
    actionNameClickView = view;
    // The debouncing listener drops a rapid repeat click, so one double tap does not call onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.statusName = Utils.findRequiredViewAsType(source, R.id.status_name, "field 'statusName'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", ImageView.class);
    target.voteCount = Utils.findRequiredViewAsType(source, R.id.vote_count, "field 'voteCount'", TextView.class);
    target.voteCountFraction = Utils.findRequiredViewAsType(source, R.id.vote_count_fraction, "field 'voteCountFraction'", TextView.class);
    // voteCountTitle is declared as a plain View, so textView2 is found without a type check.
    target.voteCountTitle = Utils.findRequiredView(source, R.id.textView2, "field 'voteCountTitle'");
    target.statusLine = Utils.findRequiredViewAsType(source, R.id.status_line, "field 'statusLine'", ViewGroup.class);
    target.listItem = Utils.findRequiredViewAsType(source, R.id.list_item_card, "field 'listItem'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.res_icon, "field 'resIcon' and method 'openRes'");
    target.resIcon = view;
    resIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openRes();
      }
    });
  }

  @Override
  public void unbind() {
    AccountAdapter.ViewHolder target = this.target;
    // Clearing target first makes any later unbind call fail here rather than null the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountName = null;
    target.accountNameTitle = null;
    target.actionName = null;
    target.statusName = null;
    target.status = null;
    target.voteCount = null;
    target.voteCountFraction = null;
    target.voteCountTitle = null;
    target.statusLine = null;
    target.listItem = null;
    target.resIcon = null;

    // Removing the listeners drops the anonymous classes that hold a reference to the target
    // holder.
    actionNameClickView.setOnClickListener(null);
    actionNameClickView = null;
    resIconClickView.setOnClickListener(null);
    resIconClickView = null;
  }
}
