/*
 * Connects KsaCandidateDialog's list, counter, submit button and arrow views to an inflated
 * layout, after the parent binding has handled its own fields in super. Each lookup throws if its
 * id is missing, and clicks reach the dialog through debouncing listeners. unbind clears these
 * fields and listeners before calling the parent's unbind, and a second unbind throws.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;

public class KsaCandidateDialog_ViewBinding extends BaseCandidateBottomDialog_ViewBinding {
  private KsaCandidateDialog target;

  /**
   * Clickable views are kept here only so unbind can detach their listeners.
   */
  private View view2131296847;

  private View view2131296436;

  private View view2131296394;

  @UiThread
  public KsaCandidateDialog_ViewBinding(KsaCandidateDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted description if the view is absent or of
    // another class.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.candidateList, "field 'recyclerView'", RecyclerView.class);
    target.voteCountText = Utils.findRequiredViewAsType(source, R.id.vote_count, "field 'voteCountText'", TextView.class);
    target.actionButton = Utils.findRequiredView(source, R.id.action_vote, "field 'actionButton'");
    // The up and down arrows share arrowClick, which tells them apart by the clicked view's id.
    view = Utils.findRequiredView(source, R.id.up, "field 'upArrow' and method 'arrowClick'");
    target.upArrow = view;
    view2131296847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.arrowClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.down, "field 'downArrow' and method 'arrowClick'");
    target.downArrow = view;
    view2131296436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.arrowClick(p0);
      }
    });
    // The close button is not stored on the dialog; only this binding holds it.
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onClick'");
    view2131296394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets the dialog's fields be cleared after this.target has been reset.
    KsaCandidateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.voteCountText = null;
    target.actionButton = null;
    target.upArrow = null;
    target.downArrow = null;

    view2131296847.setOnClickListener(null);
    view2131296847 = null;
    view2131296436.setOnClickListener(null);
    view2131296436 = null;
    view2131296394.setOnClickListener(null);
    view2131296394 = null;

    // The parent is unbound last, after this class's own fields and listeners.
    super.unbind();
  }
}
