/*
 * Binds CandidateListInfoDialog's RecyclerView, progress view and empty view, and routes clicks on
 * the imageView id to the dialog's onClick. The clicked view is kept in a private field so unbind
 * can remove its listener once the dialog's fields are cleared.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import ru.prilania.quorum.R;

public class CandidateListInfoDialog_ViewBinding implements Unbinder {
  private CandidateListInfoDialog target;

  /**
   * Holds the imageView view solely so unbind can clear its listener.
   */
  private View view7f0a00e8;

  public CandidateListInfoDialog_ViewBinding(final CandidateListInfoDialog target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressView'", CircularProgressView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty, "field 'emptyView'");
    // Only a listener is attached here; the dialog has no field for this view.
    view = Utils.findRequiredView(source, R.id.imageView, "method 'onClick'");
    view7f0a00e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    CandidateListInfoDialog target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressView = null;
    target.emptyView = null;

    view7f0a00e8.setOnClickListener(null);
    view7f0a00e8 = null;
  }
}
