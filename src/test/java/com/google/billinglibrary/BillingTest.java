/*
 * Drives the billing connector as Unity does and checks the messages sent to the BillingSDK
 * object, with PlayStoreSwitch deciding how each purchase flow ends. With no switch set a flow
 * ends unpaid; pay ends it with that order paid, and pickAlternativeBilling with the user choosing
 * the alternative billing. RSA signing and verification, the web-view redirect, the Play country
 * and the generated id are covered too.
 */
package com.google.billinglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.android.billingclient.api.PlayStoreSwitch;
import com.raltadex.MainActivity;
import com.raltadex.UnityMessages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

/** The billing plug-in as Unity calls it, object BillingSDK. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private UnityMessages unity;
    private MainActivity activity;

    @Before
    public void launch() {
        unity = UnityMessages.capture();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AndroidUnityConnector.initGoogleBilling();
    }

    @After
    public void unpaid() {
        // The switch lives in static fields, so without this reset a payment or choice would carry
        // into the next test.
        PlayStoreSwitch.reset();
    }

    @Test
    public void purchasesEndUnpaidOrWithoutProduct() throws Exception {
        AndroidUnityConnector.showBillingView("gold_pack", false);
        // Unpaid flows end with product*1, for the one-off product and for the subscription below
        // alike.
        unity.await("BillingSDK BillingErrorEndCallBack gold_pack*1");
        AndroidUnityConnector.showBillingView("vip_month", true);
        unity.await("BillingSDK BillingErrorEndCallBack vip_month*1");
        AndroidUnityConnector.showBillingView("", false);
        // An empty product id ends with *SearchProductsNull in place of a product name.
        unity.await("BillingSDK BillingErrorEndCallBack *SearchProductsNull");
        // Exactly one message per flow, with no extra success or error line.
        assertEquals(3, unity.received().split("\n").length);
    }

    @Test
    public void paidPurchaseIsReportedOnceAcknowledged() throws Exception {
        PlayStoreSwitch.pay("GPA.1234");
        AndroidUnityConnector.showBillingView("gold_pack", false);
        // The success line joins product, order id and googlePaySuccess with asterisks.
        unity.await("BillingSDK BillingSuccessCallBack gold_pack*GPA.1234*googlePaySuccess");
    }

    @Test
    public void alternativeBillingGoesToPayerMax() throws Exception {
        PlayStoreSwitch.pickAlternativeBilling("ext-token", "GPA.0001");
        AndroidUnityConnector.showBillingView("gold_pack", false);
        // Product, external transaction token and original transaction id, in that order.
        unity.await("BillingSDK BillingPayerMaxCallBack gold_pack*ext-token*GPA.0001");
    }

    @Test
    public void signatureVerifiesOnlyWithItsKeyAndData() throws Exception {
        String[] keys = keys();
        String sign = AndroidUnityConnector.getRSASignatureStr("GPA.1234", keys[0]);
        // The billing connector takes the signature before the public key.
        assertTrue(AndroidUnityConnector.verifyRSASignature("GPA.1234", sign, keys[1]));
        assertFalse(AndroidUnityConnector.verifyRSASignature("GPA.1235", sign, keys[1]));
        // A fresh pair's public key must reject a signature made with keys[0].
        assertFalse(AndroidUnityConnector.verifyRSASignature("GPA.1234", sign, keys()[1]));
        // With a key string that doesn't parse, signing answers the empty string and verifying
        // false, rather than throwing.
        assertEquals("", AndroidUnityConnector.getRSASignatureStr("GPA.1234", "bm90IGEga2V5"));
        assertFalse(AndroidUnityConnector.verifyRSASignature("GPA.1234", sign, "bm90IGEga2V5"));
    }

    @Test
    public void webViewOpensTheRedirectOnlyOnApplySuccess() {
        BillingAgent.getInstance().startWebView("{\"code\":\"APPLY_FAILED\",\"data\":{\"redirectUrl\":\"https://pay.example/1\"}}");
        // A code other than APPLY_SUCCESS starts no activity even when a redirect URL is present.
        assertNull(shadowOf(activity).getNextStartedActivity());
        BillingAgent.getInstance().startWebView("{\"code\":\"APPLY_SUCCESS\",\"data\":{\"redirectUrl\":\"https://pay.example/2\"}}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://pay.example/2", started.getDataString());
        assertEquals("US", BillingAgent.getInstance().getGooglePlayCountry());
        // The generated id is 12 lowercase hexadecimal characters.
        assertTrue(BillingAgent.getInstance().UUID().matches("[0-9a-f]{12}"));
    }

    /** A new key pair: PKCS#8 private key and X.509 public key, in Base64. */
    public static String[] keys() throws Exception {
        // A new pair per call, so keys from two calls don't verify each other's signatures.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // NO_WRAP gives single-line strings in the encodings RSAUtils decodes: PKCS#8 private,
        // X.509 public.
        return new String[] {Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP),
                Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP)};
    }
}
