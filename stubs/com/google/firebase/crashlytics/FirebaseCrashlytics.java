// Stand-in for Firebase Crashlytics (not served): keeps what it is given in memory and in the log.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public final List<Throwable> exceptions = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        exceptions.add(throwable);
        Log.e("Crashlytics", "recorded", throwable);
    }

    public void log(String message) {
        messages.add(message);
        Log.i("Crashlytics", message);
    }
}
