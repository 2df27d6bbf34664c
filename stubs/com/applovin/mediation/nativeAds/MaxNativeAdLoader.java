package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;

import java.util.Arrays;

/**
 * Stand-in for AppLovin MAX's native ad loader. Loads answer on the main thread and fill every ad
 * unit id except those listed in the system property ads.nofill (comma separated); a filled ad
 * is shown in the given view, whose call-to-action view reports a click.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MaxNativeAdView view) {
        boolean noFill = Arrays.asList(System.getProperty("ads.nofill", "").split(",")).contains(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onNativeAdLoadFailed(adUnitId, () -> "No fill for " + adUnitId);
                return;
            }
            MaxAd ad = new MaxAd() {
            };
            ((TextView) view.findViewById(view.binder.titleTextViewId)).setText("Native ad of " + adUnitId);
            view.findViewById(view.binder.callToActionButtonId).setOnClickListener(v -> listener.onNativeAdClicked(ad));
            listener.onNativeAdLoaded(view, ad);
        });
    }
}
