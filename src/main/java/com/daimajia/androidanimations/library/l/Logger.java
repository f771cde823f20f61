package com.daimajia.androidanimations.library.l;

import android.util.Log;

/**
 * Debug log of the HTTP client, written to logcat.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
