/*
 * Write-only body: there are only setters, so the object is filled and then handed to Gson to
 * serialize. Each setter replaces any earlier value. The sender's name travels as three separate
 * parts under snake_case keys.
 */
package ru.prilania.quorum.model.vote;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the question sent to a meeting: the text and the sender's name. Unset name parts are
 * left out of the JSON.
 */
public class QuestionRequest {

    @SerializedName("question")
    private String question;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("middle_name")
    private String middleName;

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }
}
