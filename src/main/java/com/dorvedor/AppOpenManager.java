/*
 * Loads and shows app open ads for a Unity-hosted Android app, trying three ad unit ids in turn.
 * fetchAd posts a load on the Unity activity's UI thread. A successful load stores the ad and its
 * load time and tells Unity which unit worked. A failed load moves to the next unit and sets a
 * flag that a background thread polls before retrying after a delay. showAdIfAvailable shows a
 * held ad that is under four hours old unless one is already on screen, and a dismissal or failed
 * show starts a new load.
 */
package com.dorvedor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.unity3d.player.UnityPlayer;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "OpenAd";
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000~0000000000";
    /**
     * Tried in order by the index CurrentUnitAD; after the third unit fails, onAdFailedToLoad
     * wraps the index back to 0.
     */
    private static final String[] UNIT_AD_ARRAY  = { "ca-app-pub-0000000000000000/0000000001","ca-app-pub-0000000000000000/0000000002","ca-app-pub-0000000000000000/0000000003" };
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final MyApplication myApplication;
    /**
     * Static, so it is shared by all instances; it is set when an ad appears and cleared when the
     * ad is dismissed.
     */
    private static boolean isShowingAd = false;
    /**
     * Epoch milliseconds of the last successful load, which isAdAvailable uses to check the ad's
     * age.
     */
    private long loadTime = 0;
    private long PauseTime =0;
    /**
     * Index into UNIT_AD_ARRAY used by the next load; a success resets it to 0.
     */
    private int CurrentUnitAD = 0;
    /**
     * Index of the unit that last loaded, reported to Unity as a 1-based number.
     */
    private int SucceedUnitAD = 0;
    public Activity currentActivity;
    /**
     * In minutes; wasShownBeforeCoolingTime converts it at 60000 ms per minute.
     */
    private int CoolingTime = 5;
    /**
     * Volatile because the load callback writes it and the watcher thread reads it.
     */
    public volatile boolean isLoadFailed = false;
    public boolean isLoadIn = false;
    /**
     * Milliseconds the watcher sleeps before retrying: 700 when moving to the next unit, 10000
     * after all three units have failed.
     */
    public long DelayTime = 0;
    /**
     * Registers for activity and process lifecycle events, then starts a watcher thread that loops
     * for the life of the process.
     */
    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Background watcher: after a failed load, waits DelayTime and loads again
        this.runOnNewThread(new Runnable() {
            public void run() {
                while(true)
                {
                    try
                    {
                        if(isLoadFailed)
                        {
                            Log.d("Unity","Open AD LoadFailed Reload");
                            Thread.sleep(DelayTime);
                            // The flag is cleared before fetchAd posts the load, so a failure of
                            // that load sets it again. If fetchAd returns early for lack of an
                            // activity, no retry follows until another failure.
                            isLoadFailed = false;
                            fetchAd();
                        }
                    }catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Fires on a process-wide pause from ProcessLifecycleOwner, when the app leaves the
     * foreground, not on each activity pause.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause()
    {
        this.PauseTime = new Date().getTime();
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }
    /**
     * Returns without loading when there is no Unity activity or a fresh ad is already held;
     * otherwise builds a new callback and posts the load.
     */
    public void fetchAd() {
        if (UnityPlayer.currentActivity==null) {
            return;
        }
        Log.d(LOG_TAG, "fetchAd");
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    appOpenAd = ad;
                    loadTime = (new Date()).getTime();
                    // Remembers which unit worked, then restarts from the first unit so the next
                    // load tries unit 0 first.
                    SucceedUnitAD = CurrentUnitAD;
                    CurrentUnitAD = 0;
                    Log.d(LOG_TAG, "fetchAd - loaded");
                    // Unity receives a 1-based number, so an ad from index 1 sends "2".
                    SendMessage("OpenAdManager","ShouldShowAPPOpen",Integer.toString(SucceedUnitAD+1));
                }
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d(LOG_TAG, "fetchAd - failed");
                    isLoadIn = false;
                    isLoadFailed = true;
                    // Example: a failure at index 0 moves to 1 with a 700 ms delay, while a
                    // failure at index 2 gives 3, which resets the index to 0 with a 10000 ms
                    // delay.
                    CurrentUnitAD++;
                    if(CurrentUnitAD>2)
                    {
                        CurrentUnitAD = 0;
                        DelayTime  = 10000;
                    }
                    else
                    {
                        DelayTime = 700;
                    }
                }
            };
        // The unit index and the callback field are read when the runnable runs, not when it is
        // posted.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                AdRequest request = getAdRequest();
                AppOpenAd.load(myApplication, UNIT_AD_ARRAY[CurrentUnitAD], request,AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            }
        });
    }
    public void SetCoolingTime(int time)
    {
        this.CoolingTime = time;
    }
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
    @Override public void onActivityDestroyed(Activity activity) {}
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }
    /**
     * The limit is 4 × 3600000 = 14400000 ms after loadTime.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000L;
        return dateDifference < numMilliSecondsPerHour * numHours;
    }
    /**
     * Returns true once more than CoolingTime minutes have passed since showTime; with CoolingTime
     * 5 that is 300000 ms. A showTime of 0 counts as never shown and gives false.
     */
    private boolean wasShownBeforeCoolingTime(long showTime)
    {
        if(showTime == 0)
        {
            return false;
        }
        return (new Date()).getTime() - showTime  > this.CoolingTime * 60000L;
    }
    public void showAdIfAvailable() {
        Log.d(LOG_TAG, "ShowAppOpenAds-showAdIfAvailable");
        if (UnityPlayer.currentActivity==null) {
            return;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Sent before the availability check, so Unity gets this message whether or not an
                // ad is shown.
                SendMessage("OpenAdManager","AppOpenAdsCallBack",Integer.toString(SucceedUnitAD+1));
                if (!isShowingAd && isAdAvailable()) {
                    Log.d(LOG_TAG, "ShowAppOpenAds-TOSHOW");
                    FullScreenContentCallback fullScreenContentCallback =
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Cleared before fetchAd so that isAdAvailable is false and
                                    // the new load goes ahead.
                                    appOpenAd = null;
                                    isShowingAd = false;
                                    fetchAd();
                                }
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // An ad that failed to show is dropped and a new one loaded.
                                    appOpenAd = null;
                                    fetchAd();
                                }
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Set only once the ad is on screen. A failed show leaves the
                                    // flag unchanged.
                                    isShowingAd = true;
                                }
                            };
                    appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                    appOpenAd.show(UnityPlayer.currentActivity);

                } else {
                    Log.d(LOG_TAG, "Can not show ad." + isShowingAd);
                    // If a fresh ad is held and was refused only because another ad is showing,
                    // fetchAd returns early without loading.
                    fetchAd();
                }

            }
        });

    }
    /**
     * Delivers the message on its own thread, so two messages sent close together may reach Unity
     * in either order.
     */
    public void SendMessage(String gameObject,String methodName,String message)
    {
        this.runOnNewThread(new Runnable() {
            public void run() {
                Log.d("Unity","Send Message  "+ methodName+" method "+gameObject+" data "+message);
                UnityPlayer.UnitySendMessage(gameObject,methodName,message);
            }
        });
    }
    /**
     * Each call starts a new thread.
     */
    private void runOnNewThread(Runnable runnable)
    {
        Thread thread = new Thread(runnable);
        thread.start();
    }
}
