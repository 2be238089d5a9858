/*
 * Looks up the dialog's annotated views by id, assigns them to its fields and routes clicks on the
 * back view to back(). The constructor must run before the dialog touches those fields. unbind
 * clears them and detaches the listener, and a second call throws IllegalStateException.
 */
package ru.prilania.quorum.fragments.dialogs.opinion;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;

public class OpinionDialog_ViewBinding implements Unbinder {
  private OpinionDialog target;

  /**
   * The back view is kept so unbind can remove its click listener.
   */
  private View view7f090063;

  @UiThread
  public OpinionDialog_ViewBinding(final OpinionDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or of another type, naming the field in the
    // message.
    target.opinionTypeTitle = Utils.findRequiredViewAsType(source, R.id.opinion_type_title, "field 'opinionTypeTitle'", TextView.class);
    target.opinionType = Utils.findRequiredViewAsType(source, R.id.opinion_type, "field 'opinionType'", RadioGroup.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_container, "field 'viewPager'", ViewPager.class);
    target.opinionSave = Utils.findRequiredViewAsType(source, R.id.opinion_save, "field 'opinionSave'", Button.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view7f090063 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so back() is not run twice by a double
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OpinionDialog target = this.target;
    // target is nulled on the first call, so a repeated unbind is detected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.opinionTypeTitle = null;
    target.opinionType = null;
    target.viewPager = null;
    target.opinionSave = null;
    target.scrollView = null;

    view7f090063.setOnClickListener(null);
    view7f090063 = null;
  }
}
