package ru.prilania.quorum;

import android.provider.Settings;

/**
 * Robolectric takes Test + the manifest's application name as the application when it exists.
 * A device always has an ANDROID_ID; Robolectric's settings start without one, so the host's part
 * is to give one before App reads it.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "7f3c2a1b9d8e6f50");
        super.onCreate();
    }
}
