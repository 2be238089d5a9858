/*
 * Carries a user id, an event id and an int status for an event subscription call.
 */
package ru.prilania.quorum.http.request;

import com.google.gson.annotations.SerializedName;

/**
 * Event subscription request
 */
public class SubscribeEventRequest {

    /**
     * Gson writes these two fields under the keys id_user and id_event.
     */
    @SerializedName("id_user")
    private Integer userID;
    @SerializedName("id_event")
    private Long eventID;
    private int status;

    public SubscribeEventRequest(Integer userID, Long eventID, int status) {
        this.userID = userID;
        this.eventID = eventID;
        this.status = status;
    }
}
