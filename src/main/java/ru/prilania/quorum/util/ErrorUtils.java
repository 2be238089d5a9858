/*
 * Shows an error dialog with a fixed title, the given string resource as its message and a plain
 * OK button; back presses cannot dismiss it.
 */
package ru.prilania.quorum.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import ru.prilania.quorum.R;

public class ErrorUtils {
    public static void showError(Context context, int message) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(false)
                .show();
    }
}
