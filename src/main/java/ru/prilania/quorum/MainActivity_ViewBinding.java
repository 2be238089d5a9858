/*
 * Looks up each view that MainActivity declares with @BindView inside a given root view, stores it
 * in the matching field, and clears those fields again on unbind. The one-argument constructor
 * uses the activity window's decor view as the root, so it must run after setContentView. Each
 * lookup goes through findRequiredViewAsType, which throws when a view is missing or has another
 * type.
 */
package ru.prilania.quorum;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The quoted field names only feed the exception message when a lookup fails.
    target.contentFrame = Utils.findRequiredViewAsType(source, R.id.activity_main_content_frame, "field 'contentFrame'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.activity_main_toolbar, "field 'toolbar'", ViewGroup.class);
    target.actionBarTitle = Utils.findRequiredViewAsType(source, R.id.view_toolbar_title, "field 'actionBarTitle'", TextView.class);
    target.actionBarLogo = Utils.findRequiredViewAsType(source, R.id.view_toolbar_logo, "field 'actionBarLogo'", ImageView.class);
    target.leftImgBtn = Utils.findRequiredViewAsType(source, R.id.view_toolbar_left_btn, "field 'leftImgBtn'", ImageButton.class);
    target.rightImgBtn = Utils.findRequiredViewAsType(source, R.id.view_toolbar_right_btn, "field 'rightImgBtn'", ImageButton.class);
    target.companyHeader = Utils.findRequiredViewAsType(source, R.id.view_toolbar_company_header, "field 'companyHeader'", ViewGroup.class);
    target.companyImage = Utils.findRequiredViewAsType(source, R.id.view_toolbar_company_logo, "field 'companyImage'", ImageView.class);
    target.companyDate = Utils.findRequiredViewAsType(source, R.id.view_toolbar_company_date, "field 'companyDate'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // unbind works once: target is cleared first, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentFrame = null;
    target.toolbar = null;
    target.actionBarTitle = null;
    target.actionBarLogo = null;
    target.leftImgBtn = null;
    target.rightImgBtn = null;
    target.companyHeader = null;
    target.companyImage = null;
    target.companyDate = null;
  }
}
