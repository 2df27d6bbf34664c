/*
 * Launches the app from the manifest's launcher entry, then makes the calls Unity would make, in
 * turn, against MainActivity, the app open manager, the billing connector and the native-ads
 * connector, printing each answer. UnityMessages captures the messages sent back. Once the startup
 * logs are dumped, ShadowLog prints each new log line as it happens. Nothing is asserted: the
 * output is for reading, and the pauses between steps give posted ad and billing work time to
 * finish.
 */
package com.raltadex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.dorvedor.MyApplication;
import com.google.billinglibrary.BillingAgent;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * The start: Android launches the game as its manifest says, then Unity makes its calls, and
 * every answer and UnitySendMessage is printed. Run: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws Exception {
        UnityMessages unity = UnityMessages.capture();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class comes from the launcher intent, as Android would resolve it.
        Activity launched = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Logs written during startup are printed first, since streaming starts only on the next
        // line.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("log " + item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        System.out.println("application " + context.getClass().getName() + ", activity " + launched.getClass().getName());

        // Unity: MainActivity, on the current activity
        MainActivity activity = (MainActivity) UnityPlayer.currentActivity;
        // The activity is taken from UnityPlayer.currentActivity, where Unity looks for it, rather
        // than from launched.
        System.out.println("HasNotch -> " + activity.HasNotch() + ", GetNotchHeight -> " + activity.GetNotchHeight());
        System.out.println("GetSimCountryCode -> " + activity.GetSimCountryCode());
        System.out.println("GetPermission -> " + activity.GetPermission());
        activity.myRequestPersmission();
        // LoadMusic and newclip both fill the static musics list, so each printed count reflects
        // the latest scan.
        activity.LoadMusic(1);
        System.out.println("LoadMusic(1), listcount -> " + MainActivity.listcount());
        activity.newclip();
        System.out.println("newclip, listcount -> " + MainActivity.listcount());

        // Unity: app open ads, through MyApplication
        MyApplication.appOpenManager.fetchAd();
        // Gives the fetch time to load before the cooling time is set and a show is tried.
        unity.run(1500);
        MyApplication.appOpenManager.SetCoolingTime(5);
        MyApplication.appOpenManager.showAdIfAvailable();
        unity.run(1500);

        // Unity: billing, object BillingSDK
        com.google.billinglibrary.AndroidUnityConnector.initGoogleBilling();
        com.google.billinglibrary.AndroidUnityConnector.setDebug();
        com.google.billinglibrary.AndroidUnityConnector.showBillingView("gold_pack", false);
        unity.run(500);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // One key pair serves both connectors below, encoded the way BillingTest.keys encodes its
        // pair.
        KeyPair keys = generator.generateKeyPair();
        String privateKey = Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP);
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String sign = com.google.billinglibrary.AndroidUnityConnector.getRSASignatureStr("GPA.1234", privateKey);
        System.out.println("getRSASignatureStr -> " + sign);
        // Billing connector's order: data, signature, public key.
        System.out.println("verifyRSASignature -> "
                + com.google.billinglibrary.AndroidUnityConnector.verifyRSASignature("GPA.1234", sign, publicKey));
        // An APPLY_SUCCESS reply opens its redirect URL; the started intent is printed next.
        BillingAgent.getInstance().startWebView("{\"code\":\"APPLY_SUCCESS\",\"data\":{\"redirectUrl\":\"https://pay.example.com/order/1\"}}");
        System.out.println("startWebView started " + org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
        System.out.println("getGooglePlayCountry -> " + BillingAgent.getInstance().getGooglePlayCountry()
                + ", UUID -> " + BillingAgent.getInstance().UUID());

        // Unity: native ads, object NativeSDK
        com.android.unityad.maxnativelibrary.AndroidUnityConnector.initMaxNativeAd();
        com.android.unityad.maxnativelibrary.AndroidUnityConnector.loadNativeAd("unit-a");
        unity.run(300);
        // Readiness prints true only if the load finished within the 300 ms wait.
        System.out.println("isNativeAdReady -> " + com.android.unityad.maxnativelibrary.AndroidUnityConnector.isNativeAdReady("home"));
        // Shows at left 40 and top 300, at the ad's own size.
        com.android.unityad.maxnativelibrary.AndroidUnityConnector.showAd("home", 40, 300);
        unity.run(200);
        System.out.println("getURLSchemeStr -> \"" + com.android.unityad.maxnativelibrary.AndroidUnityConnector.getURLSchemeStr() + "\"");
        String signed = com.android.unityad.maxnativelibrary.AndroidUnityConnector.getRSASignatureStr("{\"level\":3}", privateKey);
        // The native-ads connector takes the public key before the signature.
        System.out.println("verifyRSASignature -> "
                + com.android.unityad.maxnativelibrary.AndroidUnityConnector.verifyRSASignature("{\"level\":3}", publicKey, signed));
        System.out.println("test -> " + com.android.unityad.maxnativelibrary.AndroidUnityConnector.test("hello"));
        // A last pause lets posted callbacks reach the output before the test ends.
        unity.run(300);
    }
}
