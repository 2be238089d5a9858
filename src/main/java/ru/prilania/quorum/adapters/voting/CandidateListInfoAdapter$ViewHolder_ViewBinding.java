/*
 * Fills the avatar and name fields of CandidateListInfoAdapter.ViewHolder from the row view and
 * clears them on unbind. The constructor looks up each required id under the source view and
 * checks its type. unbind nulls both fields and the stored target, so a second call throws
 * IllegalStateException.
 */
package ru.prilania.quorum.adapters.voting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.prilania.quorum.R;

public class CandidateListInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CandidateListInfoAdapter.ViewHolder target;

  public CandidateListInfoAdapter$ViewHolder_ViewBinding(CandidateListInfoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The avatar view must be a CircleImageView, or the lookup fails with a message naming
    // avatarImageView.
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImageView'", CircleImageView.class);
    target.candidateNameTextView = Utils.findRequiredViewAsType(source, R.id.candidateName, "field 'candidateNameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CandidateListInfoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImageView = null;
    target.candidateNameTextView = null;
  }
}
