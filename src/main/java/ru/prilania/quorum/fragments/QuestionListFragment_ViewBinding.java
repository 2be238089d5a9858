/*
 * Connects the question list screen to its layout and wires its two buttons. The constructor finds
 * each view by id, checks its type, stores it on the fragment, and sends clicks on the vote button
 * to onClick and on the candidate-list view to openCandidateList. Both click views are kept here
 * so unbind can detach their listeners after clearing the fragment's fields.
 */
package ru.prilania.quorum.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import ru.prilania.quorum.R;
import ru.prilania.quorum.view.TranslationalContainer;

public class QuestionListFragment_ViewBinding implements Unbinder {
  private QuestionListFragment target;

  /**
   * Kept only so unbind can remove the vote button's click listener.
   */
  private View actionVoteClickView;

  private View openCandidateListClickView;

  public QuestionListFragment_ViewBinding(final QuestionListFragment target, View source) {
    this.target = target;

    View view;
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressView'", CircularProgressView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Found as a plain View first, then castView checks that it is a Button before it is assigned.
    view = Utils.findRequiredView(source, R.id.action_vote, "field 'actionVote' and method 'onClick'");
    target.actionVote = Utils.castView(view, R.id.action_vote, "field 'actionVote'", Button.class);
    actionVoteClickView = view;
    // DebouncingOnClickListener ignores repeat taps that arrive in quick succession, so one tap
    // triggers a single vote action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.statusName = Utils.findRequiredViewAsType(source, R.id.vote_status, "field 'statusName'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", ImageView.class);
    target.statusLine = Utils.findRequiredView(source, R.id.status_line, "field 'statusLine'");
    target.transitionContainer = Utils.findRequiredViewAsType(source, R.id.transitionContainer, "field 'transitionContainer'", LinearLayout.class);
    // Stored as a plain View, so any view type with this id is accepted.
    view = Utils.findRequiredView(source, R.id.openCandidateList, "field 'openCandidateListButton' and method 'openCandidateList'");
    target.openCandidateListButton = view;
    openCandidateListClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCandidateList();
      }
    });
    target.translationalContainer = Utils.findRequiredViewAsType(source, R.id.translation_container, "field 'translationalContainer'", TranslationalContainer.class);
  }

  @Override
  public void unbind() {
    QuestionListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressView = null;
    target.recyclerView = null;
    target.actionVote = null;
    target.statusName = null;
    target.status = null;
    target.statusLine = null;
    target.transitionContainer = null;
    target.openCandidateListButton = null;
    target.translationalContainer = null;

    // Listeners are detached so the views no longer call into the fragment after unbinding.
    actionVoteClickView.setOnClickListener(null);
    actionVoteClickView = null;
    openCandidateListClickView.setOnClickListener(null);
    openCandidateListClickView = null;
  }
}
