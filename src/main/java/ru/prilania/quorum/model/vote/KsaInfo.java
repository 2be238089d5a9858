/*
 * Plain in-memory holder whose four values are set one by one through setters and read back
 * through getters. meetingEnabled is false and the other fields are null until their setters run.
 * It has no Gson annotations, unlike the other vote models.
 */
package ru.prilania.quorum.model.vote;

/**
 * What the KSA form needs from a meeting: its id, the first account, the first question and
 * whether voting is still open. Built in memory, never sent or parsed.
 */
public class KsaInfo {

    private String meetingId;
    private Account account;
    private Question question;
    private boolean meetingEnabled;

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public boolean isMeetingEnabled() {
        return meetingEnabled;
    }

    public void setMeetingEnabled(boolean meetingEnabled) {
        this.meetingEnabled = meetingEnabled;
    }
}
