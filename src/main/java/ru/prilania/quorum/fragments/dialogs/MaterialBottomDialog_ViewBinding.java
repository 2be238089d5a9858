/*
 * Connects MaterialBottomDialog's list, empty view and progress spinner to an inflated layout, and
 * routes clicks on the close image to onClick through a debouncing listener. unbind clears those
 * fields and the listener, and throws if the bindings were already cleared.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import ru.prilania.quorum.R;

public class MaterialBottomDialog_ViewBinding implements Unbinder {
  private MaterialBottomDialog target;

  private View view2131296517;

  @UiThread
  public MaterialBottomDialog_ViewBinding(final MaterialBottomDialog target, View source) {
    this.target = target;

    View view;
    // Type-checked lookups: a missing view or one of the wrong class throws with the field name.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressView'", CircularProgressView.class);
    view = Utils.findRequiredView(source, R.id.imageView, "method 'onClick'");
    // Kept only so unbind can remove the click listener.
    view2131296517 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets the fields be nulled after this.target has been reset.
    MaterialBottomDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
    target.progressView = null;

    view2131296517.setOnClickListener(null);
    view2131296517 = null;
  }
}
