/*
 * Lists candidates with an avatar and a name, and reports the tapped row's Candidate to
 * OnCandidateClick. Items live in BaseRecyclerAdapter's list: either the list passed in, or an
 * empty one filled later through add or addItems. Each bind sets the name, starts the avatar load
 * and replaces the row's click listener.
 */
package ru.prilania.quorum.adapters.voting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import ru.prilania.quorum.R;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.model.vote.Candidate;

public class CandidateListInfoAdapter extends BaseRecyclerAdapter<Candidate, CandidateListInfoAdapter.ViewHolder> {

    /**
     * Must not be null: the row click calls it without a check.
     */
    private OnCandidateClick listener;

    public CandidateListInfoAdapter(List<Candidate> items, OnCandidateClick listener) {
        super(items);
        this.listener = listener;
        notifyDataSetChanged();
    }

    /**
     * Starts with an empty list; rows appear only after add or addItems.
     */
    public CandidateListInfoAdapter(OnCandidateClick listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater(parent).inflate(R.layout.view_candidate_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.candidateNameTextView.setText(getItem(position).getName());
        // The avatar is loaded on every bind, so a reused row gets the image of its new item.
        API.INSTANCE.loadVoteImage(holder.avatarImageView.getContext(), getItem(position).getAvatar(), holder.avatarImageView);

        // The click reports the item at the row's current position, which a removal shifts.
        holder.itemView.setOnClickListener(view -> listener.onCandidateClick(getItem(holder.getAdapterPosition())));

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        CircleImageView avatarImageView;
        @BindView(R.id.candidateName)
        TextView candidateNameTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnCandidateClick {
        void onCandidateClick(Candidate candidate);
    }

}
