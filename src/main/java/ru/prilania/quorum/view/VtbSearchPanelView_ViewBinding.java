/*
 * Fills and clears the bound view fields of VtbSearchPanelView. The constructor looks up each id
 * in the source view and stores the result in the matching package-private field, and unbind sets
 * the same fields back to null. The target reference doubles as a marker that bindings are live,
 * so unbind may run only once.
 */
package ru.prilania.quorum.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;

public class VtbSearchPanelView_ViewBinding implements Unbinder {
  private VtbSearchPanelView target;

  public VtbSearchPanelView_ViewBinding(VtbSearchPanelView target) {
    // Uses the target view as its own source, so ids are searched among the panel's own children.
    this(target, target);
  }

  public VtbSearchPanelView_ViewBinding(VtbSearchPanelView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in the message.
    target.editText = Utils.findRequiredViewAsType(source, R.id.view_search_panel_search_edit, "field 'editText'", EditText.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.view_search_panel_close_btn, "field 'closeButton'", ImageView.class);
    target.backImage = Utils.findRequiredViewAsType(source, R.id.view_search_panel_back_image, "field 'backImage'", ImageView.class);
    // The divider needs no cast because its field is a plain View.
    target.divider = Utils.findRequiredView(source, R.id.view_search_panel_list_divider, "field 'divider'");
    target.searchListView = Utils.findRequiredViewAsType(source, R.id.view_search_panel_search_list_view, "field 'searchListView'", ListView.class);
  }

  @Override
  public void unbind() {
    VtbSearchPanelView target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.closeButton = null;
    target.backImage = null;
    target.divider = null;
    target.searchListView = null;
  }
}
