package sg.bigo.ads;

import android.content.Context;
import android.util.Log;

import sg.bigo.ads.api.AdConfig;

/** Stand-in for the Bigo Ads SDK: initializing logs the app id and reports initialized. */
public class BigoAdSdk {
    public interface InitListener {
        void onInitialized();
    }

    public static void initialize(Context context, AdConfig config, InitListener listener) {
        Log.i("BigoAds", "initialized for app " + config.appId);
        listener.onInitialized();
    }
}
