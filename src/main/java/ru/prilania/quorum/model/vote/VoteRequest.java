/*
 * Both setters store type as a plain string. The enum setter stores name(), and the string setter
 * takes any value. questionVoteList goes out under the "array" key.
 */
package ru.prilania.quorum.model.vote;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the vote call. type carries the enum constant's name, for example "finish".
 */
public class VoteRequest {

    @SerializedName("type")
    private String type;

    @SerializedName("array")
    private List<QuestionVote> questionVoteList;

    public void setType(Type type) {
        // A null Type throws NullPointerException here, because name() is called on it.
        this.type = type.name();
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<QuestionVote> getQuestionVoteList() {
        return questionVoteList;
    }

    public void setQuestionVoteList(List<QuestionVote> questionVoteList) {
        this.questionVoteList = questionVoteList;
    }

    public enum Type {
        finish
    }
}
