/*
 * Stand-in for com.google.firebase:firebase-crashlytics, which no Maven registry serves. Written from
 * the app's calls (BaseCandidateDialog): instead of uploading reports it keeps every recorded
 * throwable in memory and writes it to the Android log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One shared instance from getInstance gathers throwables in a synchronized list that
 * getRecordedExceptions copies, a method the real SDK lacks.
 */
public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<Throwable> recorded = Collections.synchronizedList(new ArrayList<>());

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "recordException called with null");
            return;
        }
        recorded.add(throwable);
        Log.e(TAG, "non-fatal exception recorded", throwable);
    }

    /** What recordException has kept so far (what a device would have sent), oldest first. */
    public List<Throwable> getRecordedExceptions() {
        synchronized (recorded) {
            return new ArrayList<>(recorded);
        }
    }
}
