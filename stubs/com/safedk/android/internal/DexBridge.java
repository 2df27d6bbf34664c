package com.safedk.android.internal;

import android.content.Context;
import android.util.Log;

/** Stand-in for the SafeDK ad-monitoring SDK's hook into the application's start. */
public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
        Log.i("SafeDK", "appClassOnCreateBefore " + context.getClass().getName());
    }
}
