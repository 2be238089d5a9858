/*
 * Binds a VoteSendDialog's title field and routes clicks on its send, save-draft and cancel
 * buttons to the dialog's onClick, passing the clicked view. onClick then uses that view's id to
 * tell the buttons apart. unbind clears the title and all three listeners, and it may run only
 * once per binding.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;

public class VoteSendDialog_ViewBinding implements Unbinder {
  private VoteSendDialog target;

  /**
   * The three fields hold the send, save-draft and cancel buttons, in that order, so that unbind
   * can detach each listener.
   */
  private View view7f090048;

  private View view7f090047;

  private View view7f09003c;

  public VoteSendDialog_ViewBinding(VoteSendDialog target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Unlike the image-view binding, these listeners forward the view p0, because onClick needs
    // its id.
    view = Utils.findRequiredView(source, R.id.action_send, "method 'onClick'");
    view7f090048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_save_draft, "method 'onClick'");
    view7f090047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_cancel, "method 'onClick'");
    view7f09003c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VoteSendDialog target = this.target;
    // A repeated unbind fails here instead of dereferencing the already cleared button fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;

    view7f090048.setOnClickListener(null);
    view7f090048 = null;
    view7f090047.setOnClickListener(null);
    view7f090047 = null;
    view7f09003c.setOnClickListener(null);
    view7f09003c = null;
  }
}
