/*
 * Wires the dialog's close and vote buttons to onCloseIconClick and onActionVoteClick, and removes
 * those listeners in unbind. Both views are required, so a layout missing either one fails in the
 * constructor.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;

public class BaseCandidateDialog_ViewBinding implements Unbinder {
  private BaseCandidateDialog target;

  private View closeBtnView;
  private View actionVoteView;

  public BaseCandidateDialog_ViewBinding(final BaseCandidateDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onCloseIconClick'");
    closeBtnView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseIconClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_vote, "method 'onActionVoteClick'");
    actionVoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionVoteClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw; dropping the listeners stops the views
    // from calling into the dialog.
    target = null;

    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    actionVoteView.setOnClickListener(null);
    actionVoteView = null;
  }
}
