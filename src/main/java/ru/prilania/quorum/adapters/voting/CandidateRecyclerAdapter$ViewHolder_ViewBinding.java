/*
 * Connects the icon, name, city and check box views of a candidate row to
 * CandidateRecyclerAdapter.ViewHolder fields, checking each view's type. No click listeners are
 * set here; the holder sets its own. unbind clears the fields once and throws
 * IllegalStateException if called again.
 */
package ru.prilania.quorum.adapters.voting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;
import ru.prilania.quorum.view.CheckableImageButton;

public class CandidateRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CandidateRecyclerAdapter.ViewHolder target;

  public CandidateRecyclerAdapter$ViewHolder_ViewBinding(CandidateRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.cityName = Utils.findRequiredViewAsType(source, R.id.city_name, "field 'cityName'", TextView.class);
    // The touch target must be a CheckableImageButton, since the holder reads and sets its checked
    // state.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box_touch, "field 'checkBox'", CheckableImageButton.class);
  }

  @Override
  public void unbind() {
    CandidateRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.cityName = null;
    target.checkBox = null;
  }
}
