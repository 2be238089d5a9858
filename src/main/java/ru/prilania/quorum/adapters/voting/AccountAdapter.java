/*
 * Shows one row per Account on a voting screen: the vote total, status icon, status label and
 * colour, action label and whether the results icon shows. onBindViewHolder reads the Account at
 * the position from BaseRecyclerAdapter's list and resets every view on each bind, since holders
 * are reused. Tapping the action label sends the Account to AccountAdapterListener, and tapping
 * the results icon sends it to the openRes action; both callbacks may be null. Three constructor
 * flags change the binding: archived hides the results icon, archived or changes disabled turns
 * change into view, and committee mode hides the account name.
 */
package ru.prilania.quorum.adapters.voting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.prilania.quorum.R;
import ru.prilania.quorum.model.vote.Account;
import ru.prilania.quorum.model.vote.Statuses;
import ru.prilania.quorum.util.Utils;

import rx.functions.Action1;

public class AccountAdapter extends BaseRecyclerAdapter<Account, AccountAdapter.ViewHolder> {
    private final AccountAdapterListener listener;
    private final boolean isMeetingArchived;
    private final Action1<Account> openRes;
    private final boolean isCommittee;
    private final boolean isChangeEnabled;

    /**
     * listener and openRes may be null; the holder's click methods check them before calling.
     */
    public AccountAdapter(AccountAdapterListener listener, Action1<Account> openRes, boolean isMeetingArchived, boolean isChangeEnabled, boolean isCommittee) {
        this.listener = listener;
        this.isMeetingArchived = isMeetingArchived;
        this.openRes = openRes;
        this.isChangeEnabled = isChangeEnabled;
        this.isCommittee = isCommittee;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.view_account_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Account item = getItem(position);
        // With no vote total, both the number and its fraction are hidden.
        if (item.getAllVotes() != null){
            holder.voteCount.setText(Utils.toNumberFormat(item.getAllVotes().getValue()));
            holder.voteCount.setVisibility(View.VISIBLE);
            // The fraction view is set to GONE when there is no fraction, so a reused row does not
            // keep an earlier row's fraction.
            if (item.getAllVotes().haveFraction()) {
                holder.voteCountFraction.setVisibility(View.VISIBLE);
                holder.voteCountFraction.setText(Utils.toOnlyFractionFormat(item.getAllVotes()));
            }else {
                holder.voteCountFraction.setVisibility(View.GONE);
            }
        }else {
            holder.voteCount.setVisibility(View.GONE);
            holder.voteCountFraction.setVisibility(View.GONE);
        }

        // The results icon starts hidden, so only the default branch or a voted status shows it
        // again.
        holder.resIcon.setVisibility(View.GONE);
        // getStatus must not return null, because a switch on a null enum throws
        // NullPointerException.
        switch (item.getStatus()) {
            // Both draft statuses share the grey draft look and the vote label.
            case draft:
            case draft_instruction:
                holder.status.setImageResource(R.drawable.status_draft);
                holder.statusName.setTextColor(holder.statusName.getContext().getResources().getColor(R.color.header_tv_grey));
                holder.statusName.setText(R.string.status_draft);
                holder.actionName.setText(R.string.vote);
                break;
            case available:
                holder.status.setImageResource(R.drawable.voteinprogress);
                holder.statusName.setTextColor(holder.statusName.getContext().getResources().getColor(R.color.green));
                holder.statusName.setText(R.string.status_available);
                holder.actionName.setText(R.string.vote);
                break;
            case instruction:
                holder.status.setImageResource(R.drawable.ic_instruction);
                holder.statusName.setTextColor(holder.statusName.getContext().getResources().getColor(R.color.orange));
                holder.statusName.setText(R.string.status_instruction);
                holder.actionName.setText(R.string.chanege);

                break;
            case add_instruction:
                holder.status.setImageResource(R.drawable.ic_instruction);
                holder.statusName.setTextColor(holder.statusName.getContext().getResources().getColor(R.color.orange));
                holder.statusName.setText(R.string.add_instruction);
                holder.actionName.setText(R.string.add);

                break;
            // Every status not listed above, voted included, gets the voted look and the results
            // icon.
            default:
                holder.resIcon.setVisibility(View.VISIBLE);
                holder.status.setImageResource(R.drawable.ic_voted);
                holder.statusName.setTextColor(holder.statusName.getContext().getResources().getColor(R.color.red));
                holder.statusName.setText(R.string.status_voted);
                // For example, an archived meeting shows view even when changes are enabled; only
                // an open meeting with changes enabled shows change.
                if (isMeetingArchived || !isChangeEnabled) {
                    holder.actionName.setText(R.string.view);
                } else {
                    holder.actionName.setText(R.string.chanege);
                }
                break;
        }
        if (item.getStatus() == Statuses.voted) {
            holder.resIcon.setVisibility(View.VISIBLE);
        }
        // This runs last among the icon rules, so an archived meeting never shows the results
        // icon, whatever the status.
        if (isMeetingArchived){
            holder.resIcon.setVisibility(View.GONE);
        }
        // Only available rows get the toolbar_bg action colour; every other status uses grey.
        holder.actionName.setTextColor(holder.actionName.getContext().getResources().getColor(item.getStatus() == Statuses.available ? R.color.toolbar_bg : R.color.header_tv_grey));
        holder.statusLine.setVisibility(View.VISIBLE);

        // reestr and depo use fixed labels and accum uses the type's own name; any other type
        // leaves the text unchanged.
        if (item.getType() == Account.AccountType.reestr){
            holder.accountName.setText(R.string.register_account);
        }
        if (item.getType() == Account.AccountType.depo){
            holder.accountName.setText(R.string.depo_account);
        }
        if (item.getType() == Account.AccountType.accum){
            holder.accountName.setText(item.getType().getTypeName());
        }

        // Instruction rows put instruction_spaser in the vote count view and hide the titles. This
        // must run after the vote count block, because it overwrites that text and makes the view
        // visible even when there is no vote total. Other rows show it only with a vote total.
        if (item.isInstruction()){
            holder.voteCount.setVisibility(View.VISIBLE);
            holder.voteCountTitle.setVisibility(View.GONE);
            holder.accountName.setVisibility(View.GONE);
            holder.accountNameTitle.setVisibility(View.GONE);
            holder.voteCount.setText(R.string.instruction_spaser);
        }else {
            // Titles hidden by an instruction row are shown again, since this holder may have last
            // shown one.
            holder.voteCount.setVisibility(item.getAllVotes() != null ? View.VISIBLE : View.GONE);
            holder.voteCountTitle.setVisibility(View.VISIBLE);
            holder.accountName.setVisibility(View.VISIBLE);
            holder.accountNameTitle.setVisibility(View.VISIBLE);
        }

        // Committee mode hides the account name after the instruction branch, so it wins over that
        // branch's VISIBLE.
        if (isCommittee){
            holder.accountName.setVisibility(View.GONE);
            holder.accountNameTitle.setVisibility(View.GONE);
        }

    }

    /**
     * A non-static inner class, so the click methods can reach the adapter's listener, openRes and
     * getItem.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.account_name)
        TextView accountName;
        @BindView(R.id.account_name_title)
        TextView accountNameTitle;
        @BindView(R.id.action_name)
        TextView actionName;
        @BindView(R.id.status_name)
        TextView statusName;
        @BindView(R.id.status)
        ImageView status;
        @BindView(R.id.vote_count)
        TextView voteCount;
        @BindView(R.id.vote_count_fraction)
        TextView voteCountFraction;
        @BindView(R.id.textView2)
        View voteCountTitle;
        @BindView(R.id.status_line)
        ViewGroup statusLine;
        @BindView(R.id.list_item_card)
        ViewGroup listItem;
        @BindView(R.id.res_icon)
        View resIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.action_name)
        void onClick() {
            if (listener != null) {
                listener.onClick(getItem(getLayoutPosition()));
            }
        }

        @OnClick(R.id.res_icon)
        void openRes() {
            if (openRes != null) {
                openRes.call(getItem(getLayoutPosition()));
            }
        }
    }

    public interface AccountAdapterListener {
        void onClick(Account account);
    }
}
