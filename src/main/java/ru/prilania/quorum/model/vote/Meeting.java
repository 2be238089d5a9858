/*
 * Holds one meeting as read by Gson from the meetings endpoint and turns its raw string fields
 * into display values. Static helpers map status, type, kind and event-type strings to Android
 * string or drawable resources, converting through enums whose valueOf throws for unknown text.
 * The instance side derives state from the status string: isCurrent and enableVote together pick
 * one of three EnableState rows. The text, icon and color ids of that row feed the screen.
 */
package ru.prilania.quorum.model.vote;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ru.prilania.quorum.R;

public class Meeting implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    @SerializedName("kind")
    private String kind;

    @SerializedName("status")
    private String status;
    @SerializedName("title")
    private String title;

    @SerializedName("number")
    private Integer number;

    @SerializedName("dt_vote")
    private Long dtVote;

    @SerializedName("dt_list")
    private Long dtList;

    @SerializedName("dt_finish")
    private Long dtFinish;

    @SerializedName("vote_statuses")
    private List<String> vote_statuses;

    @SerializedName("dt_start_meeting")
    private Long dtStartMeeting;

    @SerializedName("dt_start_reg")
    private Long dateStartRegistration;

    /**
     * Gson fills these boolean flags from JSON; a missing key leaves them false.
     */
    @SerializedName("disable_instruction")
    private boolean disableInstruction;

    @SerializedName("enable_voite")
    private boolean enableVote;

    @SerializedName("enable_change")
    private boolean enableChange;

    @SerializedName("emitent_name")
    private String emitentName;

    @SerializedName("emitent_logo")
    private String emitentLogo;

    @SerializedName("howto_url")
    private String howtoURL;

    @SerializedName("event_type")
    private String eventType;

    /**
     * Package-private and read only through getTimezone.
     */
    @SerializedName("time_zone")
    String timezone;

    @SerializedName("stream_url")
    private String streamUrl;

    /**
     * Kept as text and converted by getEnableDispute.
     */
    @SerializedName("enable_dispute")
    private String enableDispute;

    private boolean isShowExpended;

    /**
     * draft and draft_instruction share one label, and every status other than voted, instruction
     * and the two drafts gets the available label.
     */
    public static String getStatusName(String status, Context context) {
        Statuses s = Statuses.valueOf(status);
        switch (s) {
            case voted:
                return context.getResources().getString(R.string.status_voted);
            case instruction:
                return context.getResources().getString(R.string.status_instruction);
            case draft:
            case draft_instruction:
                return context.getResources().getString(R.string.status_draft);
            default:
                return context.getResources().getString(R.string.status_available);
        }
    }

    /**
     * instruction and any status not listed above share the instruction drawable; an unknown
     * string never reaches the switch, since valueOf throws first.
     */
    public static int getStatusBackground(String status) {
        Statuses s = Statuses.valueOf(status);
        switch (s) {
            case voted:
                return R.drawable.status_voted;
            case draft:
            case draft_instruction:
                return R.drawable.status_draft;
            case available:
                return R.drawable.status_available;
            case instruction:
            default:
                return R.drawable.status_instruction;
        }
    }

    /**
     * annual gets its own label and every other type falls through to the unordered label; an
     * unknown type string throws in valueOf.
     */
    public static String getTypeName(String type, Context context) {
        MeetingType t = MeetingType.valueOf(type);
        switch (t) {
            case annual:
                return context.getResources().getString(R.string.meting_type_annual);
            default:
            case unordered:
                return context.getResources().getString(R.string.meting_type_unordered);
        }
    }


    /**
     * annual maps to the same meeting string that getKindName uses, not to a type-specific brief.
     */
    public static String getTypeBrief(String type, Context context) {
        MeetingType t = MeetingType.valueOf(type);
        switch (t) {
            case annual:
                return context.getResources().getString(R.string.meting_kind_meeting);
            default:
            case unordered:
                return context.getResources().getString(R.string.meting_type_brief_unordered);
        }
    }

    /**
     * Compares without regard to case; null or any kind other than meeting yields the external
     * label.
     */
    public static String getKindName(String kind, Context context) {
        if ("meeting".equalsIgnoreCase(kind))
            return context.getResources().getString(R.string.meting_kind_meeting);
        else
            return context.getResources().getString(R.string.meting_kind_external);
    }

    /**
     * A null event type counts as not KSA; any non-null text must name an EventType constant or
     * valueOf throws.
     */
    public boolean isKSA() {
        if (eventType == null) return false;
        EventType t = EventType.valueOf(eventType);
        return t == EventType.ksa;
    }

    /**
     * Follows the same rules as isKSA, for the committee event type.
     */
    public boolean isCommittee() {
        if (eventType == null) return false;
        EventType t = EventType.valueOf(eventType);
        return t == EventType.committee;
    }

    /**
     * null falls back to the plain meeting label, like the meeting case itself.
     */
    public static String getEventName(String type, Context context) {
        if (type == null)
            return context.getResources().getString(R.string.meting_event_type);
        EventType t = EventType.valueOf(type);
        switch (t) {
            case ksa:
                return context.getResources().getString(R.string.ksa_event_type);
            case committee:
                return context.getResources().getString(R.string.meting_committee_type);
            default:
            case meeting:
                return context.getResources().getString(R.string.meting_event_type);
        }

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Falls back to emitentName when the title is null or empty.
     */
    public String getTitle() {
        return TextUtils.isEmpty(title) ? emitentName : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public Long getDtVote() {
        return dtVote;
    }

    public void setDtVote(Long dtVote) {
        this.dtVote = dtVote;
    }

    public Long getDtList() {
        return dtList;
    }

    public void setDtList(Long dtList) {
        this.dtList = dtList;
    }

    public Long getDtFinish() {
        return dtFinish;
    }

    public void setDtFinish(Long dtFinish) {
        this.dtFinish = dtFinish;
    }

    public List<String> getVote_statuses() {
        return vote_statuses;
    }

    public void setVote_statuses(List<String> vote_statuses) {
        this.vote_statuses = vote_statuses;
    }

    /**
     * When the server sends no start date, the voting date dtVote stands in; getStartMeeting
     * returns the same value.
     */
    public Long getDtStartMeeting() {
        return dtStartMeeting == null ? dtVote : dtStartMeeting;
    }

    public void setDtStartMeeting(Long dtStartMeeting) {
        this.dtStartMeeting = dtStartMeeting;
    }

    public Long getStartMeeting() {
        return dtStartMeeting == null ? dtVote : dtStartMeeting;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public Long getDateStartRegistration() {
        return dateStartRegistration;
    }

    public void setDateStartRegistration(Long dateStartRegistration) {
        this.dateStartRegistration = dateStartRegistration;
    }

    public boolean isDisableInstruction() {
        return disableInstruction;
    }

    public void setDisableInstruction(boolean disableInstruction) {
        this.disableInstruction = disableInstruction;
    }

    public boolean isEnableVote() {
        return enableVote;
    }

    /**
     * True exactly when getEnableState would return vote_now.
     */
    public boolean isEnabled() {
        return (isCurrent() && enableVote);
    }

    public static String getEnableStateName(EnableState state, Context context) {
        return context.getString(state.strId);
    }

    /**
     * Each of these three getters recomputes the state from the current status and enableVote, so
     * a later setStatus call changes what they return.
     */
    public int getEnableStateID() {
        return getEnableState().strId;
    }

    public int getEnableStateIconID() {
        return getEnableState().iconId;
    }

    public int getEnableStateColorID() {
        return getEnableState().colorID;
    }

    /**
     * For example, status current with enableVote false gives paused, while status archived gives
     * ended whatever enableVote holds.
     */
    EnableState getEnableState() {
        if (isCurrent() && enableVote) return EnableState.vote_now;
        else if (isCurrent() && !enableVote) return EnableState.paused;
        else return EnableState.ended;
    }

    public String getEmitentLogo() {
        return emitentLogo;
    }

    public void setEmitentLogo(String emitentLogo) {
        this.emitentLogo = emitentLogo;
    }

    public boolean isEnableChange() {
        return enableChange;
    }

    public void setEnableChange(boolean enableChange) {
        this.enableChange = enableChange;
    }

    /**
     * Status comparisons ignore case, so Current and CURRENT also count; a null status makes both
     * checks false.
     */
    public boolean isArch() {
        return "archived".equalsIgnoreCase(getStatus());
    }

    public boolean isCurrent() {
        return "current".equalsIgnoreCase(getStatus());
    }

    public String getHowtoURL() {
        return howtoURL;
    }

    public void setHowtoURL(String howtoURL) {
        this.howtoURL = howtoURL;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Returns the zone wrapped in parentheses with a leading space, ready to append after a time,
     * and a fixed label when the field is null or empty.
     */
    public String getTimezone() {
        return TextUtils.isEmpty(timezone) ? " (МСК)" : " (" + timezone + ")";
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    /**
     * Boolean.parseBoolean gives true only for the text true in any case, so null, empty or any
     * other text yields false.
     */
    public boolean getEnableDispute() {
        if (!TextUtils.isEmpty(enableDispute)) {
            try {
                return Boolean.parseBoolean(enableDispute);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * A private enum used only by getTypeName and getTypeBrief to validate the type string.
     */
    private static enum MeetingType {annual, unordered}

    /**
     * Public, unlike the other enums; its constant names must match the event_type strings exactly
     * for valueOf to succeed.
     */
    public static enum EventType {meeting, ksa, committee}

    /**
     * Each row bundles the string, drawable and color resource ids that getEnableStateID,
     * getEnableStateIconID and getEnableStateColorID read; getEnableStateName takes a row and
     * resolves only its string.
     */
    private static enum EnableState {
        vote_now(R.string.vote_now, R.drawable.voteinprogress, R.color.green),
        paused(R.string.paused, R.drawable.votingsuspend, R.color.orange),
        ended(R.string.ended, R.drawable.votingcompleted, R.color.red);

        int strId;
        int iconId;
        int colorID;

        EnableState(int strId, int iconId, int colorID) {
            this.strId = strId;
            this.iconId = iconId;
            this.colorID = colorID;
        }
    }
}
