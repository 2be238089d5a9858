/*
 * Wraps a list of questions parsed by Gson together with a status string; getStatus converts that
 * string to Statuses by exact constant name, so an unknown or null status throws from
 * Enum.valueOf.
 */
package ru.prilania.quorum.model.vote;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Questions {

    /**
     * Stays null when the JSON has no array key.
     */
    @SerializedName("array")
    private List<Question> questionList = null;

    @SerializedName("status")
    private String status;

    public Questions() {
    }

    public Questions(String status, List<Question> questionList) {
        this.status = status;
        this.questionList = questionList;
    }

    public Statuses getStatus() {
        return Statuses.valueOf(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }

}
