package net.pubnative.lite.sdk;

import android.util.Log;

/** Stand-in for the HyBid (Verve) ad SDK's settings: each one is logged. */
public class HyBid {
    public static void setHtmlInterstitialSkipOffset(Integer seconds) {
        Log.i("HyBid", "html interstitial skip offset " + seconds);
    }

    public static void setVideoInterstitialSkipOffset(Integer seconds) {
        Log.i("HyBid", "video interstitial skip offset " + seconds);
    }
}
