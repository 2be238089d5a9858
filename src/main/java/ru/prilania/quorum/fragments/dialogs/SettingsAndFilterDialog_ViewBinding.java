/*
 * Binds a SettingsAndFilterDialog's fields to views found in the given source view, and routes the
 * close button to cancelFilter. The apply button and the radio group are only bound as fields,
 * because the dialog attaches their listeners itself in onViewCreated. unbind clears the fields
 * and the close listener, and a second call throws.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;

public class SettingsAndFilterDialog_ViewBinding implements Unbinder {
  private SettingsAndFilterDialog target;

  /**
   * Holds the close button so that unbind can detach the listener set on it.
   */
  private View view7f0900dc;

  public SettingsAndFilterDialog_ViewBinding(SettingsAndFilterDialog target, View source) {
    this.target = target;

    View view;
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.meeting_type, "field 'radioGroup'", RadioGroup.class);
    target.switchCompat = Utils.findRequiredViewAsType(source, R.id.touch_switch, "field 'switchCompat'", SwitchCompat.class);
    target.applyButton = Utils.findRequiredViewAsType(source, R.id.apply_meeting_filter_button, "field 'applyButton'", Button.class);
    target.contextSearchEditText = Utils.findRequiredViewAsType(source, R.id.meeting_context_search_edt, "field 'contextSearchEditText'", EditText.class);
    target.viewGroup = Utils.findRequiredViewAsType(source, R.id.auth_settings_container, "field 'viewGroup'", ViewGroup.class);
    // A missing close button makes the constructor fail, just as a missing field view does.
    view = Utils.findRequiredView(source, R.id.filter_close_btn, "method 'cancelFilter'");
    view7f0900dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelFilter();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsAndFilterDialog target = this.target;
    // A null target means this binding was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.switchCompat = null;
    target.applyButton = null;
    target.contextSearchEditText = null;
    target.viewGroup = null;

    // Only the close button's listener is cleared here; the listeners the dialog set on the other
    // views are not touched.
    view7f0900dc.setOnClickListener(null);
    view7f0900dc = null;
  }
}
