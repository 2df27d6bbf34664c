package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for the AppLovin SDK: one instance, initialized with its mediation provider. */
public class AppLovinSdk {
    private static AppLovinSdk instance;
    private String mediationProvider;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    /**
     * Only logs, unlike the real SDK, which sets up its ad services.
     */
    public void initializeSdk() {
        Log.i("AppLovinSdk", "initialized, mediation provider " + mediationProvider);
    }
}
