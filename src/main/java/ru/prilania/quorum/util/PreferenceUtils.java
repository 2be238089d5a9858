/*
 * Opens the app's private shared preferences file under a fixed name, either for reading or as a
 * fresh editor. Edits made through that editor are stored only after apply or commit.
 */
package ru.prilania.quorum.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every helper uses one preferences file.
 */
public class PreferenceUtils {
    private static final String PREF_FILENAME = "preferences";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getPreferencesEditor(Context context) {
        return context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE).edit();
    }
}
