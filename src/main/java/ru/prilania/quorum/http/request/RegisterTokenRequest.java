/*
 * Carries a device token and its channel names for a registration call.
 */
package ru.prilania.quorum.http.request;

import java.util.List;

/**
 * Simple representation of a device token registration request
 *
 */
public class RegisterTokenRequest {

    private String deviceToken;
    private List<String> channels;
    private final String deviceType;

    public RegisterTokenRequest(String deviceToken, List<String> channels) {
        // The device type is fixed to android here and cannot change afterwards.
        this.deviceType = "android";
        this.deviceToken = deviceToken;
        this.channels = channels;
    }
}
