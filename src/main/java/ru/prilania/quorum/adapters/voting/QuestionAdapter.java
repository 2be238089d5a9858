/*
 * Shows each Question as a row with a number, a title and a details panel, and the details panel
 * shows only for the row whose adapter position equals currentOpenIndex. onBindViewHolder works
 * out every widget state from the Question, its QuestionResult and the four constructor values.
 * The click handlers therefore only change the model or currentOpenIndex and then call
 * notifyItemChanged, so the rebind redraws the row. A header click moves the expanded index and
 * reports it through onExpand. An answer click stores a new QuestionResult built with this
 * question's vote count, except "for" on a candidate question, which is handed to
 * showCandidateDialog.
 */
package ru.prilania.quorum.adapters.voting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.prilania.quorum.R;
import ru.prilania.quorum.model.vote.Fraction;
import ru.prilania.quorum.model.vote.Opinion;
import ru.prilania.quorum.model.vote.Question;
import ru.prilania.quorum.model.vote.QuestionResult;
import ru.prilania.quorum.util.Utils;

/**
 * Ballot in which at most one question is expanded to show its answer buttons, vote count and
 * info, candidates and opinion controls. The expanded row is tracked by adapter position.
 */
public class QuestionAdapter extends BaseRecyclerAdapter<Question, QuestionAdapter.ViewHolder> {

    /**
     * Marks that no row is expanded.
     */
    private final static int EMPTY_CURRENT = -1;

    /**
     * Holds an adapter position, not a reference to a Question, and only onHeaderClick changes it.
     */
    private int currentOpenIndex = EMPTY_CURRENT;

    /**
     * Enables the three answer buttons, and also shows the opinion button even when the question
     * has no opinion yet.
     */
    private final boolean voteAvailable;
    /**
     * Fallback vote count that votesOf uses when a question carries no count of its own.
     */
    private final Fraction allVotes;
    private final QuestionAdapterListener listener;
    /**
     * When true, the vote count line stays hidden on every row.
     */
    private final boolean isCommittee;

    public QuestionAdapter(boolean voteAvailable, Fraction allVotes, QuestionAdapterListener listener, boolean isCommittee) {
        this.voteAvailable = voteAvailable;
        this.allVotes = allVotes;
        this.listener = listener;
        this.isCommittee = isCommittee;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater(parent).inflate(R.layout.view_question_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Question question = getItem(position);
        holder.num.setText(question.getNum());
        holder.title.setText(question.getTitle());
        // EMPTY_CURRENT is -1 and matches no position, so with nothing expanded every details
        // panel is GONE.
        holder.details.setVisibility(position == currentOpenIndex ? View.VISIBLE : View.GONE);

        // A "most" question is answered per candidate in its dialog, so only the button that
        // opens it shows. A yes/no question has no abstain.
        boolean most = question.isMost();
        boolean yesNo = question.isYesNo();
        // Worked case: a "most" question labels pro with the candidates text, a yes/no question
        // labels it "yes", and any other question labels it "for".
        holder.pro.setText(most ? R.string.question_item_vote_candidates
                : yesNo ? R.string.question_item_yes : R.string.question_item_for);
        holder.contra.setText(yesNo ? R.string.question_item_no : R.string.question_item_against);
        holder.contra.setVisibility(most ? View.GONE : View.VISIBLE);
        // A yes/no question therefore shows two buttons, pro and contra, and a "most" question
        // shows only pro.
        holder.none.setVisibility(most || yesNo ? View.GONE : View.VISIBLE);

        // The checked state always comes from the result, undoing the check a click made itself.
        QuestionResult result = question.getResult();
        // For a "most" question any non-null result checks pro, whatever its pro, contra or none
        // parts hold.
        holder.pro.setChecked(result != null && (most || result.getPro() != null));
        holder.contra.setChecked(result != null && result.getContra() != null);
        holder.none.setChecked(result != null && result.getNone() != null);
        holder.pro.setEnabled(voteAvailable);
        holder.contra.setEnabled(voteAvailable);
        holder.none.setEnabled(voteAvailable);

        Fraction votes = votesOf(question);
        // The line is hidden for committees, and also when both the question's own count and
        // allVotes are null.
        if (isCommittee || votes == null) {
            holder.voteCount.setVisibility(View.GONE);
        } else {
            holder.voteCount.setVisibility(View.VISIBLE);
            holder.voteCount.setText(holder.itemView.getContext().getString(R.string.question_item_votes, Utils.toFractionFormat(votes)));
        }

        holder.candidates.setVisibility(question.isCandidateQuestion() ? View.VISIBLE : View.GONE);
        // Without voting an opinion can only be viewed, so the control shows only when one exists.
        holder.opinion.setVisibility(voteAvailable || question.haveOpinion() ? View.VISIBLE : View.GONE);
        holder.opinion.setText(question.haveOpinion() ? R.string.question_item_opinion_added : R.string.question_item_opinion);
    }

    /**
     * Null when no row is expanded.
     */
    public Question getCurrentQuestion() {
        return currentOpenIndex == EMPTY_CURRENT ? null : getItem(currentOpenIndex);
    }

    public int getCurrentOpenIndex() {
        return currentOpenIndex;
    }

    /**
     * The expanded question's own vote count, else the account's.
     */
    public Fraction getVotes() {
        return votesOf(getCurrentQuestion());
    }

    private Fraction votesOf(Question question) {
        // A question with its own count, say 1/3, uses that count. A null question, as getVotes
        // passes when nothing is expanded, or a question with a null count, falls back to
        // allVotes.
        return question != null && question.getVotes() != null ? question.getVotes() : allVotes;
    }

    /**
     * Rebinds the row so the opinion button reads haveOpinion again and switches its label.
     */
    public void setQuestionOpinion(Opinion opinion, int position) {
        getItem(position).setOpinion(opinion);
        notifyItemChanged(position);
    }

    /**
     * Every callback is invoked from a ViewHolder click, with the item found at the holder's
     * layout position at the moment of the click.
     */
    public interface QuestionAdapterListener {
        void onActionVoteRefresh();

        void showCandidateDialog(Question question);

        void onExpand(boolean isExpanded);

        void onInfoClick(Question question);

        void onOpinionClick(Question question, int position);

        void onCandidatesInfoClick(Question question);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView num;
        TextView title;
        View details;
        TextView voteCount;
        RadioButton pro;
        RadioButton contra;
        RadioButton none;
        Button candidates;
        Button opinion;

        public ViewHolder(View view) {
            super(view);
            num = view.findViewById(R.id.question_num);
            title = view.findViewById(R.id.question_title);
            details = view.findViewById(R.id.question_details);
            voteCount = view.findViewById(R.id.question_vote_count);
            pro = view.findViewById(R.id.question_for);
            contra = view.findViewById(R.id.question_against);
            none = view.findViewById(R.id.question_abstain);
            candidates = view.findViewById(R.id.question_candidates);
            opinion = view.findViewById(R.id.question_opinion);

            // The listeners are set once per holder and read getLayoutPosition when clicked, so a
            // recycled holder acts on the row it shows now, not the row it was created for.
            view.findViewById(R.id.question_header).setOnClickListener(v -> onHeaderClick());
            pro.setOnClickListener(v -> onAnswerClick(QuestionResult.TYPE.pro));
            contra.setOnClickListener(v -> onAnswerClick(QuestionResult.TYPE.contra));
            none.setOnClickListener(v -> onAnswerClick(QuestionResult.TYPE.none));
            view.findViewById(R.id.question_info).setOnClickListener(v -> listener.onInfoClick(getItem(getLayoutPosition())));
            candidates.setOnClickListener(v -> listener.onCandidatesInfoClick(getItem(getLayoutPosition())));
            opinion.setOnClickListener(v -> listener.onOpinionClick(getItem(getLayoutPosition()), getLayoutPosition()));
        }

        /**
         * With nothing open, this row opens. With another row open, it moves here and both rows
         * rebind. With this row open, it closes.
         */
        void onHeaderClick() {
            int oldIndex = currentOpenIndex;
            // Trace: with row 2 open, a click on row 5 sets the index to 5, rebinds rows 2 and 5
            // and reports true. A second click on row 5 sets -1, rebinds only row 5 and reports
            // false.
            currentOpenIndex = oldIndex == getLayoutPosition() ? EMPTY_CURRENT : getLayoutPosition();
            if (oldIndex != EMPTY_CURRENT) notifyItemChanged(oldIndex);
            if (currentOpenIndex != EMPTY_CURRENT) notifyItemChanged(currentOpenIndex);
            listener.onExpand(currentOpenIndex != EMPTY_CURRENT);
        }

        /**
         * Answer buttons show only in the expanded row, so getVotes() is this question's count.
         * "For" on a candidate question is answered in the candidate dialog, which sets the result.
         */
        void onAnswerClick(QuestionResult.TYPE type) {
            Question question = getItem(getLayoutPosition());
            if (type == QuestionResult.TYPE.pro && question.isCandidateQuestion()) {
                // The rebind drops the check the click made until the dialog sets a result.
                notifyItemChanged(getLayoutPosition());
                listener.showCandidateDialog(question);
                return;
            }
            // The new result replaces any earlier one, so switching from "for" to "against"
            // overwrites the answer rather than adding to it. The rebind then checks only the
            // button that matches the new result.
            question.setResult(new QuestionResult(type, getVotes()));
            notifyItemChanged(getLayoutPosition());
            listener.onActionVoteRefresh();
        }
    }
}
