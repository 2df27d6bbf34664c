/*
 * Drives the native-ad connector the way Unity does, against a Robolectric MainActivity, and
 * checks both the view it adds and the messages it sends to the NativeSDK object. Each test starts
 * a fresh activity and a fresh capture of Unity messages, then initializes the ad SDK. The
 * ads.nofill property makes the unit it names fail to load and is cleared after each test. The
 * connector's URL-scheme, RSA and test-string calls are checked here too.
 */
package com.android.unityad.maxnativelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raltadex.MainActivity;
import com.raltadex.UnityMessages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The native-ads plug-in as Unity calls it, object NativeSDK. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    private UnityMessages unity;
    private MainActivity activity;

    @Before
    public void launch() {
        unity = UnityMessages.capture();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AndroidUnityConnector.initMaxNativeAd();
    }

    @After
    public void fillAll() {
        // Cleared so a no-fill set by one test can't starve the loads of the next.
        System.clearProperty("ads.nofill");
    }

    @Test
    public void loadedAdShowsAtItsPlaceAndItsButtonsAnswer() throws Exception {
        AndroidUnityConnector.loadNativeAd("unit-a");
        unity.await("NativeSDK AdRequestLoadedCallBack unit-a");
        assertTrue(AndroidUnityConnector.isNativeAdReady("home"));

        AndroidUnityConnector.showAd("home", 40, 300);
        unity.await("NativeSDK AdShowCallBack home");
        // A show consumes the loaded ad, so readiness drops back to false.
        assertFalse(AndroidUnityConnector.isNativeAdReady("home"));
        View ad = shownAd();
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) ad.getLayoutParams();
        assertEquals(40, place.leftMargin);
        assertEquals(300, place.topMargin);
        // The four-argument show is not the big variant, so the ad keeps its own width.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, place.width);

        // The click reports the position of the latest show, here "home".
        ad.findViewById(R.id.cta_button).performClick();
        unity.await("NativeSDK AdClickedCallBack home");
        ad.findViewById(R.id.remove_ad_view).performClick();
        unity.await("NativeSDK AdRemoveCallBack home");
        // Close is pressed last because it detaches the view; the remove button before it only
        // sends its message.
        ad.findViewById(R.id.ad_close_btn).performClick();
        unity.await("NativeSDK AdCloseCallBack home");
        assertNull(ad.getParent());
    }

    @Test
    public void bigAdFillsTheScreen() throws Exception {
        AndroidUnityConnector.loadNativeAd("unit-a");
        unity.await("NativeSDK AdRequestLoadedCallBack unit-a");
        // showAd(position, x, true) takes the big variant, with a top margin of 0.
        AndroidUnityConnector.showAd("level", 0, true);
        unity.await("NativeSDK AdShowCallBack level");
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, shownAd().getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, shownAd().getLayoutParams().height);
    }

    @Test
    public void noFillSendsTheErrorAndNothingShows() throws Exception {
        System.setProperty("ads.nofill", "unit-b");
        AndroidUnityConnector.loadNativeAd("unit-b");
        unity.await("NativeSDK AdRequestErrorCallBack unit-b");
        assertFalse(AndroidUnityConnector.isNativeAdReady("home"));
        AndroidUnityConnector.showAd("home");
        // Gives any stray show callback time to arrive; the log must still hold just the error
        // line.
        unity.run(300);
        assertEquals("NativeSDK AdRequestErrorCallBack unit-b\n", unity.received());
    }

    @Test
    public void urlSchemeIsTheDataOfTheStartingIntent() {
        // The default launch intent has no data, and the connector answers with the empty string.
        assertEquals("", AndroidUnityConnector.getURLSchemeStr());
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("mygame://open?level=3"));
        // After a deep-link launch the answer follows the activity started last.
        Robolectric.buildActivity(MainActivity.class, deepLink).setup();
        assertEquals("mygame://open?level=3", AndroidUnityConnector.getURLSchemeStr());
    }

    @Test
    public void signatureFromThisConnectorVerifiesWithThePublicKey() throws Exception {
        String[] keys = com.google.billinglibrary.BillingTest.keys();
        String signed = AndroidUnityConnector.getRSASignatureStr("{\"level\":3}", keys[0]);
        // This connector takes the public key before the signature, the reverse of the billing
        // connector's verifyRSASignature.
        assertTrue(AndroidUnityConnector.verifyRSASignature("{\"level\":3}", keys[1], signed));
        assertFalse(AndroidUnityConnector.verifyRSASignature("{\"level\":4}", keys[1], signed));
        assertEquals("The test string is s", AndroidUnityConnector.test("s"));
    }

    private View shownAd() {
        // addContentView appends the ad, so it is the last child of the content frame.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }
}
