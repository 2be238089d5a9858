/*
 * Binds CandidateInfoDialog's five display views and routes the close button's clicks to its
 * no-argument onClick. The close button view is kept here so unbind can detach its listener after
 * the dialog's fields are nulled.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;

public class CandidateInfoDialog_ViewBinding implements Unbinder {
  private CandidateInfoDialog target;

  /**
   * Kept only so unbind can remove the click listener; the dialog has no field of its own for this
   * view.
   */
  private View view7f0a0062;

  public CandidateInfoDialog_ViewBinding(final CandidateInfoDialog target, View source) {
    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.position = Utils.findRequiredViewAsType(source, R.id.position, "field 'position'", TextView.class);
    target.cityName = Utils.findRequiredViewAsType(source, R.id.city_name, "field 'cityName'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    // Bound by method only; the click handler ignores the clicked view and calls onClick().
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onClick'");
    view7f0a0062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Nulls the target first so a second call throws, then clears the dialog's fields and the close
   * button's listener.
   */
  @Override
  public void unbind() {
    CandidateInfoDialog target = this.target;
    // A second call fails, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.description = null;
    target.position = null;
    target.cityName = null;
    target.avatar = null;

    view7f0a0062.setOnClickListener(null);
    view7f0a0062 = null;
  }
}
