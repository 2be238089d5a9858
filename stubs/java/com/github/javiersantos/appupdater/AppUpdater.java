/*
 * Stand-in for com.github.javiersantos:AppUpdater (served by no Maven registry), written from
 * MainActivity's calls. No store can be reached here, so the latest published version is taken from
 * the system property "quorum.update.version"; without it there is never a newer version. When the
 * property names a version newer than the installed one (PackageManager's versionName), start()
 * shows the AlertDialog the setters describe; its update button opens the app's store page.
 */
package com.github.javiersantos.appupdater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.github.javiersantos.appupdater.enums.UpdateFrom;

/**
 * Chained setters fill fields that start() reads only inside its posted main-thread task, so the
 * dialog uses whatever values were set before that task runs. The neutral button saves a "skip_"
 * flag under the new version's name in the "appupdater" preferences, so that version is never
 * offered again. compareVersions reads only the digit runs of each name.
 */
public class AppUpdater {

    public static final String LATEST_VERSION_PROPERTY = "quorum.update.version";

    private static final String TAG = "AppUpdater";
    private static final String PREFS = "appupdater";

    private final Context context;
    private UpdateFrom updateFrom = UpdateFrom.GOOGLE_PLAY;
    private String title;
    private String content;
    private boolean cancelable = true;
    private String buttonUpdate;
    private String buttonDismiss;
    private String buttonDoNotShowAgain;

    public AppUpdater(Context context) {
        this.context = context;
        this.title = "Update available";
        this.content = "A new version of the app is available.";
        this.buttonUpdate = "Update";
        this.buttonDismiss = "Dismiss";
        this.buttonDoNotShowAgain = "Don't show again";
    }

    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        // The source is stored but never read, unlike the library, which checks the chosen source;
        // here the lookup and the store link ignore it.
        this.updateFrom = updateFrom;
        return this;
    }

    public AppUpdater setTitleOnUpdateAvailable(int titleRes) {
        this.title = context.getString(titleRes);
        return this;
    }

    public AppUpdater setContentOnUpdateAvailable(int contentRes) {
        this.content = context.getString(contentRes);
        return this;
    }

    public AppUpdater setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** null removes the button. */
    public AppUpdater setButtonDismiss(String text) {
        this.buttonDismiss = text;
        return this;
    }

    /** null removes the button. */
    public AppUpdater setButtonDoNotShowAgain(String text) {
        this.buttonDoNotShowAgain = text;
        return this;
    }

    public AppUpdater setButtonUpdate(int textRes) {
        this.buttonUpdate = context.getString(textRes);
        return this;
    }

    /** Checks for a newer version; the dialog, if any, is shown once the caller's onCreate is over. */
    public void start() {
        String latest = System.getProperty(LATEST_VERSION_PROPERTY);
        String installed = installedVersion();
        if (latest == null || latest.trim().isEmpty() || installed == null
                || compareVersions(latest.trim(), installed) <= 0) {
            Log.d(TAG, "no update: installed " + installed + ", latest " + latest);
            return;
        }
        final String version = latest.trim();
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean("skip_" + version, false)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(content)
                    .setCancelable(cancelable)
                    .setPositiveButton(buttonUpdate, (dialog, which) -> openStore());
            if (buttonDismiss != null) {
                builder.setNegativeButton(buttonDismiss, (dialog, which) -> dialog.dismiss());
            }
            if (buttonDoNotShowAgain != null) {
                builder.setNeutralButton(buttonDoNotShowAgain,
                        (dialog, which) -> prefs.edit().putBoolean("skip_" + version, true).apply());
            }
            builder.show();
        });
    }

    private String installedVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private void openStore() {
        // Always the Google Play page, whatever setUpdateFrom was given.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app opens " + uri, e);
        }
    }

    /** Numeric parts compared in order ("1.10" > "1.9"); a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\D+");
        String[] pb = b.split("\\D+");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length && !pa[i].isEmpty() ? Long.parseLong(pa[i]) : 0;
            long y = i < pb.length && !pb[i].isEmpty() ? Long.parseLong(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
