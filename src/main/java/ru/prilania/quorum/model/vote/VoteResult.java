/*
 * Gson fills status from the reply. With no getter, status is set only by parsing or by the
 * one-argument constructor.
 */
package ru.prilania.quorum.model.vote;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the vote call, for example status "finished".
 */
public class VoteResult {

    @SerializedName("status")
    private String status;

    public VoteResult() {
    }

    public VoteResult(String status) {
        this.status = status;
    }
}
