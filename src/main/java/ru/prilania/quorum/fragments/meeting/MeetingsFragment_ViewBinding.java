/*
 * Binds MeetingsFragment's view fields and its clear-filter button to an inflated layout, and
 * clears them again on unbind. The constructor looks up each required view by id, fails if one is
 * absent or of the wrong type, and routes cancel_action clicks to the fragment's onClick through a
 * debouncing listener. unbind works once: it nulls the fragment's view fields and the click
 * listener, and any second call throws IllegalStateException.
 */
package ru.prilania.quorum.fragments.meeting;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import ru.prilania.quorum.R;

public class MeetingsFragment_ViewBinding implements Unbinder {
  private MeetingsFragment target;

  /**
   * Kept so that unbind can remove the click listener attached here.
   */
  private View cancelActionView;

  public MeetingsFragment_ViewBinding(final MeetingsFragment target, View source) {
    this.target = target;

    target.filterEnabled = Utils.findRequiredView(source, R.id.filterEnabled, "field 'filterEnabled'");
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressView'", CircularProgressView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel_action, "method 'onClick'");
    cancelActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    MeetingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterEnabled = null;
    target.empty = null;
    target.recyclerView = null;
    target.progressView = null;
    target.refreshLayout = null;

    cancelActionView.setOnClickListener(null);
    cancelActionView = null;
  }
}
