// Stand-in for Firebase Crashlytics (not served): log lines and the user id go to the Android log; nothing is sent.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i("Crashlytics", message);
    }

    public void setUserId(String userId) {
        Log.i("Crashlytics", "user id " + userId);
    }
}
