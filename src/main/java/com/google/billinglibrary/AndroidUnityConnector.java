/*
 * Static bridge between Unity and the Android billing code. Unity calls these methods to start
 * Google Play purchases, to turn on debug logging, and to sign or verify strings with RSA.
 * Purchase results go back to Unity as UnitySendMessage calls on the BillingSDK object, with
 * '*'-separated payloads built by BillingAgent.
 */
package com.google.billinglibrary;

import android.util.Log;

import com.google.billinglibrary.rsa.RSAUtils;
import com.unity3d.player.UnityPlayer;

public class AndroidUnityConnector {

    // unity receive android msg
    private final static String defaultMethodName = "ReceiveAndroidMsg";

    /**
     * Name of the Unity GameObject that receives every callback below; Unity routes each message
     * to a method of that name on this object.
     */
    private final static String connectorName = "BillingSDK";


    public static void initGoogleBilling() {
        BillingAgent.getInstance().initPlayBilling(UnityPlayer.currentActivity);
        Log.d(Constants.Tag, "initGoogleBilling");
    }

    public static void showBillingView(String productId, boolean isSub) {
        BillingAgent.getInstance().startBillingPay(productId, isSub, UnityPlayer.currentActivity);
    }

    public static void setDebug() {
        // This only turns debug on; nothing here turns it back off.
        Constants.DEBUG = true;
    }

    /**
     * 数据签名
     *
     * @param orderId
     * @param priKey
     */
    public static String getRSASignatureStr(String orderId, String priKey) {
        Logger.d("RSA getRSASignatureStr");
        // Stays empty when signing throws, so callers get an empty result instead of an exception.
        String result = "";
        try {
            result = RSAUtils.signPrivateStr(orderId, priKey);
        } catch (Exception e) {
            Logger.e("getSignatureStr error:" + e.getMessage());
        }
        Logger.d("RSA SignatureStr:" + result);
        return result;
    }


    public static Boolean verifyRSASignature(String orderId, String signStr, String pubKey) {
        Logger.d("verify RSASignature");
        try {
            return RSAUtils.verifyPublicStr(orderId, signStr, pubKey);
        } catch (Exception e) {
            // Any exception from key parsing or verification is reported as a failed check.
            Logger.e("verifyRSASignature error:" + e.getMessage());
            return false;
        }
    }


    public static void billingErrorEnd(final String message){
        (new Thread(new Runnable() {
            public void run() {
                try {
                    // The runnable is invoked through run(), not start(), so this send happens on
                    // the calling thread before the method returns; the two methods below work the
                    // same way.
                    UnityPlayer.UnitySendMessage(connectorName, "BillingErrorEndCallBack", message);
                } catch (NoClassDefFoundError e) {
                    Logger.e(e.toString());
                }

            }
        })).run();
    }
    public static void billingSuccess(final String message){
        (new Thread(new Runnable() {
            public void run() {
                try {
                    UnityPlayer.UnitySendMessage(connectorName, "BillingSuccessCallBack", message);
                } catch (NoClassDefFoundError e) {
                    Logger.e(e.toString());
                }

            }
        })).run();
    }
    public static void billingPayerMax(final String message){
        (new Thread(new Runnable() {
            public void run() {
                try {
                    UnityPlayer.UnitySendMessage(connectorName, "BillingPayerMaxCallBack", message);
                } catch (NoClassDefFoundError e) {
                    Logger.e(e.toString());
                }

            }
        })).run();
    }


}
