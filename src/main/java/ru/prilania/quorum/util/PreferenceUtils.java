package ru.prilania.quorum.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every helper uses one preferences file. Mode 0 is Context.MODE_PRIVATE.
 */
public class PreferenceUtils {
    private static final String PREF_FILENAME = "preferences";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILENAME, 0);
    }

    /**
     * Returns a new editor on each call. Changes persist only after apply or commit.
     */
    public static SharedPreferences.Editor getPreferencesEditor(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILENAME, 0);
        return pref.edit();
    }
}
