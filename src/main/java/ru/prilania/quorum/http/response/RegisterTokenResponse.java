/*
 * Receives the result of a device token registration through Gson: the user id read from id_user,
 * the echoed token and device type, and a list of errors.
 */
package ru.prilania.quorum.http.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Simple registration  response
 *
 */
public class RegisterTokenResponse {

    @SerializedName("id_user")
    private Integer userID;
    private String deviceToken;
    private String deviceType;
    private List<Error> errors;

    public Integer getUserID() {
        return userID;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public List<Error> getErrors() {
        return errors;
    }

    /**
     * Gson fills the title and detail of each error.
     */
    private class Error {
        private String title;
        private String detail;
    }
}
