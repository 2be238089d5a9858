/*
 * Gson fills code and message from the failure body, and neither has a setter. If the "code" key
 * is absent, code keeps the int default of 0.
 */
package ru.prilania.quorum.model.vote;

import com.google.gson.annotations.SerializedName;

/**
 * Error body the server sends with a failed response. Callers name it fully qualified, since it
 * shadows java.lang.Error.
 */
public class Error {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
