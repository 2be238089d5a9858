/*
 * Checks whether the app holds both external-storage read and write permissions. If it does not,
 * it starts the system request and returns false, so a caller runs its storage work only on a true
 * result.
 */
package ru.prilania.quorum.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionsUtils {

    /**
     * Request code passed to requestPermissions; the user's answer reaches the activity's
     * onRequestPermissionsResult tagged with this value.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1001;

    /**
     * True when both storage permissions are granted. Otherwise asks for them and returns false,
     * so the caller stops and the user taps again after answering.
     */
    public static boolean hasStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Both permissions are requested together, even when only one of them is missing.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_STORAGE_PERMISSION);
        return false;
    }
}
