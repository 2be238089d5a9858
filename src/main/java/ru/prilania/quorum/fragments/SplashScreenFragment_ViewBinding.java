/*
 * Binds the splash fragment's version TextView from its layout and clears it again on unbind;
 * unbind may run once, and a second call throws.
 */
package ru.prilania.quorum.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;

public class SplashScreenFragment_ViewBinding implements Unbinder {
  private SplashScreenFragment target;

  @UiThread
  public SplashScreenFragment_ViewBinding(SplashScreenFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the view or the view is not a TextView.
    target.version = Utils.findRequiredViewAsType(source, R.id.debug_version, "field 'version'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashScreenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version = null;
  }
}
