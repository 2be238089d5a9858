/*
 * Built through setters and serialized by Gson. questionId, result and candidatesList can be read
 * back. opinion and type can only be set. candidatesList goes out under the "list" key as
 * CandidateVote entries.
 */
package ru.prilania.quorum.model.vote;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One question's answer in the vote request: either the question result or, for candidate
 * questions, the per-candidate list. Unset fields are left out of the JSON.
 */
public class QuestionVote {

    @SerializedName("questionId")
    private Integer questionId;

    @SerializedName("result")
    private QuestionResult result;

    @SerializedName("list")
    private List<CandidateVote> candidatesList;

    @SerializedName("opinion")
    private Opinion opinion;

    /**
     * A free string with no enum behind it, unlike VoteRequest's typed setter.
     */
    @SerializedName("type")
    private String type;

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public QuestionResult getResult() {
        return result;
    }

    public void setResult(QuestionResult result) {
        this.result = result;
    }

    public List<CandidateVote> getCandidatesList() {
        return candidatesList;
    }

    public void setCandidatesList(List<CandidateVote> candidatesList) {
        this.candidatesList = candidatesList;
    }

    public void setOpinion(Opinion opinion) {
        this.opinion = opinion;
    }

    public void setType(String type) {
        this.type = type;
    }
}
