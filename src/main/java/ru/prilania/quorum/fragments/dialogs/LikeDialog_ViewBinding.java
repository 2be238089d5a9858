/*
 * Attaches LikeDialog's click handlers to views found in an inflated layout: a thanks button calls
 * onThanksButtonClick, and the happy and sad buttons both call onButtonsClick with the clicked
 * view, so it can tell them apart. No fields of the dialog are set. The views are held only so
 * unbind can remove their listeners, and calling unbind twice throws.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;

public class LikeDialog_ViewBinding implements Unbinder {
  private LikeDialog target;

  private View view2131296834;

  private View view2131296645;

  private View view2131296837;

  @UiThread
  public LikeDialog_ViewBinding(final LikeDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the view, naming the method it was meant for.
    view = Utils.findRequiredView(source, R.id.thanks_button, "method 'onThanksButtonClick'");
    view2131296834 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before they reach the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThanksButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.happy_button, "method 'onButtonsClick'");
    view2131296645 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sad_button, "method 'onButtonsClick'");
    view2131296837 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonsClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Guards against unbinding twice; the target is cleared before the listeners are detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296834.setOnClickListener(null);
    view2131296834 = null;
    view2131296645.setOnClickListener(null);
    view2131296645 = null;
    view2131296837.setOnClickListener(null);
    view2131296837 = null;
  }
}
