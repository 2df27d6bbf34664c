/*
 * Wraps android.util.Log under the shared tag, and every method drops its message while
 * Constants.DEBUG is false.
 */
package com.google.billinglibrary;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

public class Logger {


    public static void i(String msg) {
        if (Constants.DEBUG)
            Log.i(Constants.Tag, msg);
    }


    public static void d(String msg) {
        if (Constants.DEBUG)
            Log.d(Constants.Tag, msg);
    }

    public static void w(String msg) {
        if (Constants.DEBUG)
            Log.w(Constants.Tag, msg);
    }

    public static void e(String msg) {
        if (Constants.DEBUG)
            Log.e(Constants.Tag, msg);
    }

    /**
     * Ignores a null result. OK codes log at debug level and any other code at warning level, e.g.
     * 'launchInAppView  billingResultCode: 7 ...' is a warning.
     */
    public static void toStr(BillingResult billingResult, String msgType) {
        if (Constants.DEBUG == false) {
            return;
        }

        if (null == billingResult) return;
        String msg = msgType + "  billingResultCode: " + billingResult.getResponseCode() + "   message： " + billingResult.toString();

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            d(msg);
        else
            w(msg);

    }
}
