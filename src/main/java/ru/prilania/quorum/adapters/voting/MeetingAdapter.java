/*
 * Shows meeting cards with title, issuer logo, status, dates, type and kind, plus a detail panel
 * that at most one card has open. currentOpenIndex holds the open card's position.
 * onMoreButtonClick changes it and calls notifyItemChanged, which makes RecyclerView rebind those
 * rows, so onBindViewHolder sets visibility and calls toggle to expand or collapse. Committee
 * meetings never open. Row, more and documents taps report the holder's layout position to
 * OnMeetingClickListener, while the how-to button opens its video itself.
 */
package ru.prilania.quorum.adapters.voting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.joda.time.DateTime;

import ru.prilania.quorum.R;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.model.vote.Meeting;
import ru.prilania.quorum.util.UiUtils;
import ru.prilania.quorum.util.Utils;

public class MeetingAdapter extends BaseRecyclerAdapter<Meeting, MeetingAdapter.ViewHolder> {

    /**
     * Marks that no card is open; -1 is never an adapter position.
     */
    private final static int EMPTY_CURRENT = -1;

    /**
     * Read by onBindViewHolder and written only by onMoreButtonClick.
     */
    private int currentOpenIndex = EMPTY_CURRENT;

    /**
     * May be null; every handler that uses it checks first.
     */
    private final OnMeetingClickListener clickListener;

    public MeetingAdapter(OnMeetingClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.view_listitem_meeting, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int aPosition) {

        Meeting meeting = getItem(aPosition);
        Context context = holder.itemView.getContext();

        // A null or empty title shows "-", as do missing vote and finish dates below.
        if (!TextUtils.isEmpty(meeting.getTitle())) {
            holder.title.setText(meeting.getTitle());
        } else {
            holder.title.setText("-");
        }

        // Called on every bind, so a recycled holder gets this meeting's logo.
        API.INSTANCE.loadVoteImage(context, meeting.getEmitentLogo(), holder.emitentLogo);

        // Status text, icon and colour are all resource ids that Meeting picks from its state.
        holder.voteStatus.setText(meeting.getEnableStateID());
        holder.voteStatusIcon.setImageResource(meeting.getEnableStateIconID());
        holder.voteStatus.setTextColor(context.getResources().getColor(meeting.getEnableStateColorID()));

        if (meeting.getDtVote() != null) {
            holder.meetingDate.setText(Utils.getDateFormatted(new DateTime(meeting.getDtVote())));
        } else {
            holder.meetingDate.setText("-");
        }

        if (meeting.getDtFinish() != null) {
            // The timezone text is appended directly after the formatted finish time.
            holder.meetingDateTo.setText(Utils.dateTimeToMeetingFormat(new DateTime(meeting.getDtFinish())) +meeting.getTimezone());
        } else {
            holder.meetingDateTo.setText("-");
        }

        // The event type must equal a Meeting.EventType constant name exactly, or valueOf throws;
        // ksa events hide the more button.
        holder.moreImageBtn.setVisibility(Meeting.EventType.valueOf(meeting.getEventType()) == Meeting.EventType.ksa ? View.GONE : View.VISIBLE);

        // Committee cards stay collapsed even if currentOpenIndex points at them. Their more
        // button becomes INVISIBLE, which keeps its space but overrides the choice above.
        if (meeting.isCommittee()) {

            holder.description.setVisibility(View.GONE);
            holder.descriptionDivider.setVisibility(View.GONE);
            holder.moreImageBtn.setImageResource(R.drawable.ic_inf);
            holder.moreImageBtn.setVisibility(View.INVISIBLE);
            toggle(holder, false);

        } else {

            // Every branch sets visibility, icon and toggle state, because a recycled holder may
            // still show the previous row's open panel.
            if (aPosition != currentOpenIndex) {

                holder.description.setVisibility(View.GONE);
                holder.descriptionDivider.setVisibility(View.GONE);
                holder.moreImageBtn.setImageResource(R.drawable.ic_inf);

                toggle(holder, false);

            } else {
                holder.description.setVisibility(View.VISIBLE);
                holder.descriptionDivider.setVisibility(View.VISIBLE);
                holder.moreImageBtn.setImageResource(R.drawable.ic_inf_active);

                toggle(holder, true);
            }
        }

        // Meeting's static helpers turn the raw event, type and kind codes into display text.
        holder.type.setText(Meeting.getEventName(meeting.getEventType(), context));
        holder.metingType.setText(Meeting.getTypeName(meeting.getType(), context));
        holder.metingKind.setText(Meeting.getKindName(meeting.getKind(), context));

        // Registration and start times show only for kind "meeting", compared ignoring case. Other
        // kinds hide both pairs, and so does a missing date.
        if ("meeting".equalsIgnoreCase(meeting.getKind())) {
            showHideElements(holder.startRegistrationTitle, holder.startRegistration, meeting.getDateStartRegistration() == null ? null : Utils.dateTimeToTimeFormat(new DateTime(meeting.getDateStartRegistration())));

            Log.d("meting", "meeting.getDtStartMeeting() = " + meeting.getDtStartMeeting());
            Log.d("meting", "meeting.getStartMeeting() = " + meeting.getStartMeeting());

            showHideElements(holder.startVoteTimeTitle, holder.startVoteTime, meeting.getDtStartMeeting() == null ? null : Utils.dateTimeToTimeFormat(new DateTime(meeting.getDtStartMeeting())));
        } else {
            showHideElements(holder.startRegistrationTitle, holder.startRegistration, null);
            showHideElements(holder.startVoteTimeTitle, holder.startVoteTime, null);
        }

        // The list date is checked for every kind.
        showHideElements(holder.listDateTitle, holder.listDate, meeting.getDtList() == null ? null : Utils.getDateFormatted(new DateTime(meeting.getDtList())));
    }

    /**
     * Shows or hides a label and its value together, so a label never appears without a value;
     * null and empty strings both hide the pair.
     */
    private void showHideElements(View title, TextView date, String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            title.setVisibility(View.GONE);
            date.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            date.setVisibility(View.VISIBLE);
            date.setText(dateStr);
        }
    }

    /**
     * Runs on every bind with the wanted state; the expanding and collapsing itself is left to
     * UiUtils.
     */
    void toggle(ViewHolder holder, boolean isExpanded){
        if (isExpanded) {
            UiUtils.expand(holder.description);
        } else {
            UiUtils.collapse(holder.description);
        }
    }

    /**
     * Every position passed is the holder's layout position.
     */
    public interface OnMeetingClickListener {
        void onClick(int position);

        void onExpand(int position);

        void onMaterialClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.meting_type)
        TextView metingType;

        @BindView(R.id.meeting_type_title)
        TextView meetingTypeTitle;

        @BindView(R.id.meting_kind)
        TextView metingKind;
        @BindView(R.id.meting_kind_title)
        TextView metingKindTitle;

        @BindView(R.id.vote_status_text_view)
        TextView voteStatus;
        @BindView(R.id.vote_status_icon)
        AppCompatImageView voteStatusIcon;

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.emitent_logo)
        ImageView emitentLogo;

        @BindView(R.id.description)
        LinearLayout description;
        @BindView(R.id.meeting_date)
        TextView meetingDate;
        @BindView(R.id.vote_date_to)
        TextView meetingDateTo;

        @BindView(R.id.start_registration_title)
        TextView startRegistrationTitle;
        @BindView(R.id.start_registration)
        TextView startRegistration;

        @BindView(R.id.meting_start_vote_time_title)
        View startVoteTimeTitle;
        @BindView(R.id.meting_start_vote_time)
        TextView startVoteTime;

        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.type_title)
        TextView typeTitle;

        @BindView(R.id.list_date_title)
        TextView listDateTitle;
        @BindView(R.id.list_date)
        TextView listDate;

        @BindView(R.id.more_button)
        ImageView moreImageBtn;
        @BindView(R.id.description_divider)
        View descriptionDivider;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.list_item)
        void onListItemClick(View aView) {

            // With no listener, the tap is ignored.
            if (clickListener != null) clickListener.onClick(getLayoutPosition());
        }

        @OnClick(R.id.more_button)
        void onMoreButtonClick(View aView) {

            // Three cases, traced. With nothing open, tapping row 2 sets 2, refreshes row 2 and
            // calls onExpand(2). With 2 open, tapping row 5 sets 5 and refreshes rows 2 and 5, so
            // one collapses as the other opens, then calls onExpand(5). Tapping 5 again resets to
            // EMPTY_CURRENT and refreshes 5, with no callback on collapse.
            if (currentOpenIndex == EMPTY_CURRENT) {
                currentOpenIndex = getLayoutPosition();
                notifyItemChanged(currentOpenIndex);

                if (clickListener != null) clickListener.onExpand(getLayoutPosition());
            } else {

                if (currentOpenIndex !=getLayoutPosition()) {
                    // Saved before overwriting so the previously open row can be refreshed into
                    // its collapsed state.
                    int oldIndex = currentOpenIndex;
                    currentOpenIndex = getLayoutPosition();
                    notifyItemChanged(oldIndex);
                    notifyItemChanged(currentOpenIndex);

                    if (clickListener != null) clickListener.onExpand(getLayoutPosition());

                } else {
                    currentOpenIndex = EMPTY_CURRENT;

                    // Refreshing only this row is enough, since no other row was open.
                    notifyItemChanged(getLayoutPosition());
                }
            }
        }

        @OnClick(R.id.documents_button)
        void onDocumentsButtonClick(View aView) {

            if (clickListener != null) clickListener.onMaterialClick(getLayoutPosition());
        }

        @OnClick(R.id.how_to_button)
        void onHowToButtonClick() {
            Meeting item = getItem(getLayoutPosition());
            if (item == null) return;

            String howtoURL = getItem(getLayoutPosition()).getHowtoURL();

            // A null or empty URL does nothing.
            if (TextUtils.isEmpty(howtoURL)) return;

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Asks for an app that plays mp4 video at this URL; if none exists, startActivity
                // throws ActivityNotFoundException and a long toast is shown instead.
                intent.setDataAndType(Uri.parse(howtoURL), "video/mp4");

                itemView.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();

                Toast.makeText(itemView.getContext(), itemView.getContext().getResources().getString(R.string.how_to_open_video_error), Toast.LENGTH_LONG).show();
            }
        }
    }
}
