/*
 * Shared string keys kept in one place so every caller uses identical text. The values, not the
 * field names, are what match, so editing a value changes what is looked up or sent. The *_HEADER
 * values have the form of HTTP header names, while the others are short dotted or plain keys such
 * as "pin.trys".
 */
package ru.prilania.quorum.util;

public class Constants {
    public static final String LOGIN = "ru.login";
    public static final String AUTH_TOKEN = "Auth-Token";
    public static final String APP_UUID_HEADER = "X-APP-UUID";
    public static final String APP_VERSION_HEADER = "X-App-Version";
    public static final String DEVICE_TYPE_HEADER = "X-Device-Type";
    public static final String USER_UUID_HEADER = "X-User-UUID";
    public static final String PLATFORM_HEADER = "X-Platform";
    public static final String BUILD_CONFIG_HEADER = "X-Build-Configuration";
    public static final String MEETING_FILTER_CODE = "filter";
    public static final String PIN = "pin";
    public static final String PASS = "pass";
    public static final String PIN_TRYS = "pin.trys";
    public static final String IS_CLEARED_SHARED_PREFERENCES = "is_cleared_shared_preferences";
    public static final String QUESTION_OPINION_CODE = "opinion";
    public static final String FINGERPRINT_LOGIN = "fingerprint.login";
    public static final String FINGERPRINT_PASSWORD = "fingerprint.password";
    public static final String FINGERPRINT_ENABLED = "fingerprint.enabled";
}
