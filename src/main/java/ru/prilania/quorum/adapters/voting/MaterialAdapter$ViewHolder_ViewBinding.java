/*
 * Connects a MaterialAdapter.ViewHolder's fields to the views of its row layout and makes taps on
 * the material view call the holder's onClick; unbind reverses both. ButterKnife.bind in the
 * holder's constructor creates it, and a second unbind throws.
 */
package ru.prilania.quorum.adapters.voting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.prilania.quorum.R;

public class MaterialAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MaterialAdapter.ViewHolder target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View materialView;

  public MaterialAdapter$ViewHolder_ViewBinding(final MaterialAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.fileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'fileName'", TextView.class);
    target.question = Utils.findRequiredViewAsType(source, R.id.questionTitle, "field 'question'", TextView.class);
    target.fileType = Utils.findRequiredViewAsType(source, R.id.file_type, "field 'fileType'", TextView.class);
    target.fileTypeImg = Utils.findRequiredViewAsType(source, R.id.file_type_img, "field 'fileTypeImg'", ImageView.class);
    target.fileDescription = Utils.findRequiredViewAsType(source, R.id.file_description, "field 'fileDescription'", TextView.class);
    target.qDivider = Utils.findRequiredView(source, R.id.question_divider, "field 'qDivider'");
    view = Utils.findRequiredView(source, R.id.material, "method 'onClick'");
    materialView = view;
    // Debounced, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    MaterialAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileName = null;
    target.question = null;
    target.fileType = null;
    target.fileTypeImg = null;
    target.fileDescription = null;
    target.qDivider = null;

    // Removing the listener drops the anonymous listener's hold on the holder.
    materialView.setOnClickListener(null);
    materialView = null;
  }
}
