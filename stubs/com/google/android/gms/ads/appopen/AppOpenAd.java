package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import java.util.Arrays;

/**
 * Stand-in for Google Mobile Ads' app open ad. Loads answer on the main thread and fill every ad
 * unit id except those listed in the system property ads.nofill (comma separated); a shown ad
 * reports shown, then dismissed, except for units listed in ads.noshow, whose show fails.
 */
public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    private FullScreenContentCallback fullScreenContentCallback;
    private final String adUnitId;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    /**
     * Context, request and orientation are ignored, unlike Google Mobile Ads, which uses them to
     * fetch a fitting ad from its servers.
     */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        boolean noFill = listed("ads.nofill", adUnitId);
        Log.i("AppOpenAd", "load " + adUnitId + (noFill ? ": no fill" : ": filled"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                callback.onAdFailedToLoad(new LoadAdError("No fill for " + adUnitId));
            } else {
                callback.onAdLoaded(new AppOpenAd(adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * Nothing is drawn and dismissal follows at once, unlike Google Mobile Ads, which reports
     * dismissal only when the user closes the ad.
     */
    public void show(Activity activity) {
        boolean noShow = listed("ads.noshow", adUnitId);
        Log.i("AppOpenAd", (noShow ? "failed to show over " : "shown over ") + activity.getClass().getName());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noShow) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError("Failed to show " + adUnitId));
                return;
            }
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        });
    }

    private static boolean listed(String property, String adUnitId) {
        return Arrays.asList(System.getProperty(property, "").split(",")).contains(adUnitId);
    }
}
