/*
 * Gson maps the "auth_token" JSON key onto the only field. The empty constructor lets Gson build
 * the object, and the setter lets code build one by hand.
 */
package ru.prilania.quorum.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * Session token returned by the auth calls and sent back in the Auth-Token header.
 */
public class AccessToken {

    @SerializedName("auth_token")
    private String auth_token;

    public AccessToken() {
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }
}
