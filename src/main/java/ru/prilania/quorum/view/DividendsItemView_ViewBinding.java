/*
 * Binds the four view fields of DividendsItemView by id. Each lookup in the source view is
 * required and checked against the field's type, failing with the quoted field name when the view
 * is absent or of the wrong type. unbind() nulls the same fields and may run only once.
 */
package ru.prilania.quorum.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;

public class DividendsItemView_ViewBinding implements Unbinder {
  private DividendsItemView target;

  public DividendsItemView_ViewBinding(DividendsItemView target) {
    // Uses the row itself as the source, so its views must already be attached to it.
    this(target, target);
  }

  public DividendsItemView_ViewBinding(DividendsItemView target, View source) {
    this.target = target;

    target.editTextYear = Utils.findRequiredViewAsType(source, R.id.view_item_dividends_year, "field 'editTextYear'", EditText.class);
    target.editTextCount = Utils.findRequiredViewAsType(source, R.id.view_item_dividends_count_input, "field 'editTextCount'", StockCountEditText.class);
    target.imageAddItem = Utils.findRequiredViewAsType(source, R.id.view_item_dividends_add_item, "field 'imageAddItem'", ImageView.class);
    target.textViewError = Utils.findRequiredViewAsType(source, R.id.view_item_dividends_error, "field 'textViewError'", TextView.class);
  }

  @Override
  public void unbind() {
    DividendsItemView target = this.target;
    // A second unbind finds target null and throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextYear = null;
    target.editTextCount = null;
    target.imageAddItem = null;
    target.textViewError = null;
  }
}
