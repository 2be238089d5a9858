/*
 * Pairs a candidate's personId with the QuestionResult chosen for that candidate. Gson writes it
 * as one element of QuestionVote's "list". The constructor takes the result first and the personId
 * second, and nothing changes either afterwards.
 */
package ru.prilania.quorum.model.vote;

import com.google.gson.annotations.SerializedName;

/**
 * One candidate's part of a question vote in the vote request.
 */
public class CandidateVote {

    @SerializedName("personId")
    private Integer personId;

    @SerializedName("result")
    private QuestionResult result;

    public CandidateVote(QuestionResult result, Integer personId) {
        this.result = result;
        this.personId = personId;
    }

    public Integer getPersonId() {
        return personId;
    }

    public QuestionResult getResult() {
        return result;
    }
}
