/*
 * Connects PinDialog to its inflated layout. It looks up the PIN row, the confirmation row and its
 * container, and wires the cancel key and the ten digit keys to the dialog's cancel and
 * onKeyboardClick methods. Each clicked view is kept in its own field so unbind can remove its
 * listener and release the reference to the dialog. The constructor binds everything at once, and
 * unbind may run only once afterwards.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;

public class PinDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private PinDialog target;

  private View view7f090070;

  private View view7f090174;

  private View view7f090175;

  private View view7f090176;

  private View view7f090177;

  private View view7f090178;

  private View view7f090179;

  private View view7f09017a;

  private View view7f09017b;

  private View view7f09017c;

  private View view7f09017d;

  /**
   * Every lookup is a required one, so a layout missing any of these ids fails here with an error
   * naming the field or method, not later with a null view.
   */
  public PinDialog_ViewBinding(final PinDialog target, View source) {
    this.target = target;

    View view;
    target.pinView = Utils.findRequiredViewAsType(source, R.id.pin_view, "field 'pinView'", ViewGroup.class);
    target.confirmView = Utils.findRequiredViewAsType(source, R.id.confirm_view, "field 'confirmView'", ViewGroup.class);
    target.confirmViewContainer = Utils.findRequiredViewAsType(source, R.id.confirm_view_container, "field 'confirmViewContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.cancel_action, "method 'cancel'");
    view7f090070 = view;
    // The debouncing listener ignores further clicks on any such listener until the current one
    // has been handled on the main thread, so a quick double tap counts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.num_0, "method 'onKeyboardClick'");
    view7f090174 = view;
    // Each digit key passes itself to onKeyboardClick, which reads the digit from the view's tag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onKeyboardClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_1, "method 'onKeyboardClick'");
    view7f090175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onKeyboardClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_2, "method 'onKeyboardClick'");
    view7f090176 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onKeyboardClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_3, "method 'onKeyboardClick'");
    view7f090177 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onKeyboardClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_4, "method 'onKeyboardClick'");
    view7f090178 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onKeyboardClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_5, "method 'onKeyboardClick'");
    view7f090179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onKeyboardClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_6, "method 'onKeyboardClick'");
    view7f09017a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onKeyboardClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_7, "method 'onKeyboardClick'");
    view7f09017b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onKeyboardClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_8, "method 'onKeyboardClick'");
    view7f09017c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onKeyboardClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_9, "method 'onKeyboardClick'");
    view7f09017d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onKeyboardClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    PinDialog target = this.target;
    // A second call throws, since target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the dialog's fields and removing the listeners lets the views and the dialog be
    // released independently of each other.
    target.pinView = null;
    target.confirmView = null;
    target.confirmViewContainer = null;

    view7f090070.setOnClickListener(null);
    view7f090070 = null;
    view7f090174.setOnClickListener(null);
    view7f090174 = null;
    view7f090175.setOnClickListener(null);
    view7f090175 = null;
    view7f090176.setOnClickListener(null);
    view7f090176 = null;
    view7f090177.setOnClickListener(null);
    view7f090177 = null;
    view7f090178.setOnClickListener(null);
    view7f090178 = null;
    view7f090179.setOnClickListener(null);
    view7f090179 = null;
    view7f09017a.setOnClickListener(null);
    view7f09017a = null;
    view7f09017b.setOnClickListener(null);
    view7f09017b = null;
    view7f09017c.setOnClickListener(null);
    view7f09017c = null;
    view7f09017d.setOnClickListener(null);
    view7f09017d = null;
  }
}
