package com.safedk.android.utils;

import android.util.Log;

/** Stand-in for the SafeDK ad-monitoring SDK's logger. */
public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
