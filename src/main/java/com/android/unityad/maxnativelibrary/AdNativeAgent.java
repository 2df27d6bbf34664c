/*
 * Sets up the AppLovin SDK, loads a native ad into a layout bound by id, keeps its view until a
 * show call places it over the activity content, and then drops it so each loaded view is attached
 * once. Load results, show, close, remove and click events go to Unity through
 * AndroidUnityConnector. A show call finds nothing unless a load has finished first.
 */
package com.android.unityad.maxnativelibrary;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.google.billinglibrary.Logger;

/**
 * Holds one AppLovin MAX native ad at a time and shows it over the Unity activity. View work runs
 * on the activity's UI thread, as Unity calls from its own thread.
 */
public class AdNativeAgent {
    /**
     * Eager singleton, so every caller shares the one held view and position.
     */
    private static final AdNativeAgent instance = new AdNativeAgent();

    /** The loaded ad's view, held until it is shown. */
    private volatile MaxNativeAdView nativeAdView;
    /** Where the ad shows now, for its click callback. */
    private String position = "";

    public static AdNativeAgent getInstance() {
        return instance;
    }

    public void initMaxNativeAd(Activity activity) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        sdk.setMediationProvider(AppLovinMediationProvider.MAX);
        sdk.initializeSdk();
    }

    public void loadNativeAd(Activity activity, String adUnitId) {
        activity.runOnUiThread(() -> {
            // Maps the ids in native_ad_view_m to the ad's parts; the view handed to loadAd below
            // is built from this binder.
            MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_ad_view_m)
                    .setTitleTextViewId(R.id.title_text_view)
                    .setBodyTextViewId(R.id.body_text_view)
                    .setAdvertiserTextViewId(R.id.advertiser_text_view)
                    .setIconImageViewId(R.id.icon_image_view)
                    .setMediaContentViewGroupId(R.id.media_view_container)
                    .setOptionsContentViewGroupId(R.id.options_view)
                    .setStarRatingContentViewGroupId(R.id.star_rating_view)
                    .setCallToActionButtonId(R.id.cta_button)
                    .build();
            MaxNativeAdLoader loader = new MaxNativeAdLoader(adUnitId, activity);
            loader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) {
                    Logger.d("native ad loaded: " + adUnitId);
                    // A newer load replaces any view that was never shown.
                    nativeAdView = view;
                    AndroidUnityConnector.adRequestLoaded(adUnitId);
                }

                @Override
                public void onNativeAdLoadFailed(String unitId, MaxError error) {
                    Logger.e("native ad failed: " + unitId + " " + error.getMessage());
                    // Reports the adUnitId the caller asked for, not the id passed to the
                    // callback.
                    AndroidUnityConnector.loadAdError(adUnitId);
                }

                @Override
                public void onNativeAdClicked(MaxAd ad) {
                    // Sends the position of the most recent show, which is still "" if nothing has
                    // been shown.
                    AndroidUnityConnector.nativeAdClicked(position);
                }
            });
            loader.loadAd(new MaxNativeAdView(binder, activity));
        });
    }

    /**
     * The position is ignored; this is true whenever any loaded view is waiting.
     */
    public boolean isAdReady(String position) {
        return nativeAdView != null;
    }

    public void showAd(Activity activity, String position) {
        // Overloads that leave out offsets use 0, and the isBig overload always sets y to 0.
        showAd(activity, position, 0, 0);
    }

    public void showAd(Activity activity, String position, int x) {
        showAd(activity, position, x, 0);
    }

    public void showAd(Activity activity, String position, int x, int y) {
        show(activity, position, x, y, false);
    }

    public void showAd(Activity activity, String position, int x, boolean isBig) {
        show(activity, position, x, 0, isBig);
    }

    private void show(Activity activity, String position, int x, int y, boolean isBig) {
        activity.runOnUiThread(() -> {
            // Reads the volatile field once so the null check and later use act on the same view.
            MaxNativeAdView view = nativeAdView;
            if (view == null) {
                Logger.w("no native ad to show at " + position);
                return;
            }
            // Clearing here makes a second show without a new load log a warning and return.
            nativeAdView = null;
            this.position = position;
            // Big ads fill the parent in both directions; others wrap their content. Either way
            // the margins shift the ad from the top-left corner, so x=40, y=100 puts it 40 px
            // right and 100 px down.
            int size = isBig ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            params.leftMargin = x;
            params.topMargin = y;
            // Close detaches the view and tells Unity; remove_ad_view below only notifies Unity
            // and leaves the view in place.
            view.findViewById(R.id.ad_close_btn).setOnClickListener(v -> {
                ((ViewGroup) view.getParent()).removeView(view);
                AndroidUnityConnector.closeAdView(position);
            });
            view.findViewById(R.id.remove_ad_view).setOnClickListener(v -> AndroidUnityConnector.removeAd(position));
            activity.addContentView(view, params);
            AndroidUnityConnector.showAdSuccess(position);
        });
    }

    public String getScheme(Activity activity) {
        // Returns the launch intent's data URI as a string.
        return activity.getIntent().getData().toString();
    }
}
