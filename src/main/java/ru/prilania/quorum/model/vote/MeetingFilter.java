/*
 * Holds the user's meeting list filter: meeting type, a list of vote statuses, month, year,
 * current or archived state, and a context string, with defaults set at construction. Equality and
 * hashing cover month, year, type and the status list only; the state and the context string take
 * no part in them. clone gives the copy its own status list.
 */
package ru.prilania.quorum.model.vote;

import java.io.Serializable;
import java.util.ArrayList;

public class MeetingFilter implements Serializable, Cloneable {

    /**
     * Defaults are all types, no vote statuses, month and year 0, current state and an empty
     * context.
     */
    private MeetingType meetingType = MeetingType.all;
    private ArrayList<Statuses> voteStatuses = new ArrayList<>();
    private int month = 0;
    private int year = 0;
    private MeetingState status = MeetingState.current;
    private String context = "";

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public MeetingType getMeetingType() {
        return meetingType;
    }

    public void setMeetingType(MeetingType meetingType) {
        this.meetingType = meetingType;
    }

    public ArrayList<Statuses> getVoteStatuses() {
        return voteStatuses;
    }

    public void setVoteStatuses(ArrayList<Statuses> voteStatuses) {
        this.voteStatuses = voteStatuses;
    }

    public MeetingState getStatus() {
        return status;
    }

    public void setStatus(MeetingState status) {
        this.status = status;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    @Override
    public String toString() {
        return "MeetingFilter{" +
                "month=" + month +
                ", year=" + year +
                ", meetingType=" + meetingType +
                ", voteStatuses=" + voteStatuses +
                ", status=" + status +
                ", context=" + context +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MeetingFilter that = (MeetingFilter) o;

        if (month != that.month) return false;
        if (year != that.year) return false;
        if (meetingType != that.meetingType) return false;
        // A null list on either side, even on both, makes the filters unequal; otherwise the lists
        // must match in length and order, with enum constants compared by identity.
        if (voteStatuses == null || that.getVoteStatuses() == null) return false;
        if (this.voteStatuses.size() != that.getVoteStatuses().size()) return false;
        for (int i = 0; i < this.voteStatuses.size(); i++) {
            if (this.voteStatuses.get(i) != that.getVoteStatuses().get(i)) return false;
        }

        return true;

    }

    /**
     * Built from the same four fields that equals compares, so equal filters get equal hashes; for
     * example, month 3 with year 0 and a null type and list gives 3, 93, 2883, 89373, ending at
     * 2770563.
     */
    @Override
    public int hashCode() {
        int result = month;
        result = 31 * result + year;
        result = 31 * result + (meetingType != null ? meetingType.hashCode() : 0);
        result = 31 * result + (voteStatuses != null ? voteStatuses.hashCode() : 0);
        return result;
    }

    @Override
    public MeetingFilter clone() {
        try {
            MeetingFilter filter = (MeetingFilter) super.clone();
            // The copy gets its own list, so editing its statuses leaves this filter alone.
            filter.voteStatuses = voteStatuses == null ? null : new ArrayList<>(voteStatuses);
            return filter;
        } catch (Exception e) {
            return new MeetingFilter();
        }
    }

    public static enum MeetingType {all, unordered, annual}

    public static enum MeetingState {current, archived}

}
