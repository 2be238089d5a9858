/*
 * Binds the overlay dialog's success view, spinner and ballot container. It routes clicks on the
 * ballot container to onBulleten and clicks on the next button to onClick. It keeps both clickable
 * views in fields so that unbind can detach their listeners and throw on a second call.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import ru.prilania.quorum.R;

public class OverlayDialog_ViewBinding implements Unbinder {
  private OverlayDialog target;

  private View view2131296364;

  private View view2131296620;

  public OverlayDialog_ViewBinding(final OverlayDialog target, View source) {
    this.target = target;

    View view;
    target.success = Utils.findRequiredView(source, R.id.success, "field 'success'");
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressView'", CircularProgressView.class);
    // The ballot container is both a field and a click target, so it is looked up once and used
    // for both.
    view = Utils.findRequiredView(source, R.id.bulleten_container, "field 'bulletenContainer' and method 'onBulleten'");
    target.bulletenContainer = view;
    view2131296364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBulleten();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "method 'onClick'");
    view2131296620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OverlayDialog target = this.target;
    // Throws on a second call, because target is set to null before the views and listeners are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.success = null;
    target.progressView = null;
    target.bulletenContainer = null;

    view2131296364.setOnClickListener(null);
    view2131296364 = null;
    view2131296620.setOnClickListener(null);
    view2131296620 = null;
  }
}
