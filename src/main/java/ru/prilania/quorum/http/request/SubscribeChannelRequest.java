/*
 * Carries a user id, serialized by Gson under id_user, and the channel names to subscribe to.
 */
package ru.prilania.quorum.http.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscribeChannelRequest {

    @SerializedName("id_user")
    private Integer userID;
    private List<String> channels;

    public SubscribeChannelRequest(Integer userID, List<String> channels) {
        this.userID = userID;
        this.channels = channels;
    }
}
