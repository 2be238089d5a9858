/*
 * Connects the accounts list screen's fields to its inflated layout: the constructor looks up the
 * recycler, the empty view and the progress spinner by id and stores them on the fragment. unbind
 * clears them again and can only run once.
 */
package ru.prilania.quorum.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import ru.prilania.quorum.R;

public class AccountsFragment_ViewBinding implements Unbinder {
  private AccountsFragment target;

  public AccountsFragment_ViewBinding(AccountsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressView'", CircularProgressView.class);
  }

  @Override
  public void unbind() {
    AccountsFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.empty = null;
    target.progressView = null;
  }
}
