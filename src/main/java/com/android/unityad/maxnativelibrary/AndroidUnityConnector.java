/*
 * Bridges a Unity game and a native ad layer through static methods that Unity calls by name.
 * Requests go one way: load, show, readiness and URL scheme calls reach the AdNativeAgent
 * singleton, most of them along with UnityPlayer.currentActivity. Events go the other way: each
 * callback posts its message to the Unity object named by connectorName, with a fixed method name
 * per event, on a new thread. The RSA signing and checking methods wrap RSAUtils and turn
 * exceptions into an empty string or false.
 */
package com.android.unityad.maxnativelibrary;

import com.google.billinglibrary.Logger;
import com.google.billinglibrary.rsa.RSAUtils;
import com.unity3d.player.UnityPlayer;

public class AndroidUnityConnector {
    /**
     * Name of the Unity GameObject that every callback below sends to. It must match that object's
     * name in the Unity scene, or the messages are not delivered.
     */
    private static final String connectorName = "NativeSDK";
    private static final String defaultMethodName = "ReceiveAndroidMsg";
    /**
     * Passes whatever activity Unity currently holds, so this call and every other one that passes
     * currentActivity assumes the Unity player activity exists.
     */
    public static void initMaxNativeAd() {
        AdNativeAgent.getInstance().initMaxNativeAd(UnityPlayer.currentActivity);
    }

    public static void loadNativeAd(String sdkKeyId) {
        AdNativeAgent.getInstance().loadNativeAd(UnityPlayer.currentActivity, sdkKeyId);
    }

    /**
     * The showAd overloads differ only in which AdNativeAgent overload they reach. Each one logs
     * and swallows any exception, and no return value reports a failed show.
     */
    public static void showAd(String position) {
        try {
            AdNativeAgent.getInstance().showAd(UnityPlayer.currentActivity, position);
        }catch (Exception e){
            Logger.e(e.toString());
        }
    }
    public static void showAd(String position, int x) {
        try {
            AdNativeAgent.getInstance().showAd(UnityPlayer.currentActivity, position, x);
        }catch (Exception e){
            Logger.e(e.toString());
        }
    }
    public static void showAd(String position, int x, int y){
        try{
            AdNativeAgent.getInstance().showAd(UnityPlayer.currentActivity, position, x, y);
        }catch (Exception e){
            Logger.e(e.toString());
        }
    }
    public static void showAd(String position, int x, boolean isBig){
        try {
            AdNativeAgent.getInstance().showAd(UnityPlayer.currentActivity, position, x, isBig);
        }catch (Exception e){
            Logger.e(e.toString());
        }
    }
    /**
     * Unlike showAd, this method does not catch exceptions from the readiness check, so they reach
     * the caller.
     */
    public static boolean isNativeAdReady(String position) {
        return AdNativeAgent.getInstance().isAdReady(position);
    }

    public static String test(String test) {
        return String.format("The test string is %s", test);
    }

    /**
     * An empty result means signing threw, because result keeps its initial "" when the call
     * fails.
     */
    public static String getRSASignatureStr(String jsonStr, String privateKey){
        Logger.d("RSA getRSASignatureStr");
        String result = "";
        try {
            result = RSAUtils.signPrivateStr(jsonStr, privateKey);
        } catch (Exception e) {
            Logger.e("getSignatureStr error:" + e.getMessage());
        }
        Logger.d("RSA SignatureStr:" + result);
        return result;
    }

    /**
     * RSAUtils.verifyPublicStr takes data, signature, key, so the call reorders this method's
     * arguments. Any exception returns false, the same result as a mismatch.
     */
    public static Boolean verifyRSASignature(String in_data , String in_public_key,String in_signed_data){
        Logger.d("verify RSASignature");
        try {
            return RSAUtils.verifyPublicStr(in_data, in_signed_data, in_public_key);
        } catch (Exception e) {
            Logger.e("verifyRSASignature error:" + e.getMessage());
            return false;
        }
    }

    /**
     * Each event starts its own thread, so two events sent close together have no guaranteed
     * order. If the Unity player class cannot be loaded, the resulting NoClassDefFoundError is
     * logged instead of ending the thread.
     */
    public static void showAdSuccess(String message) {
        new Thread(new Runnable(){
            @Override
            public void run(){
                try {
                    UnitySendMessage(connectorName, "AdShowCallBack", message);
                }catch (NoClassDefFoundError error){
                    Logger.e(error.toString());
                }
            }
        }).start();
    }

    /**
     * Same pattern as showAdSuccess, but it targets the AdRequestLoadedCallBack method on the
     * Unity side.
     */
    public static void adRequestLoaded(String message) {
        new Thread(new Runnable(){
            @Override
            public void run(){
                try {
                    UnitySendMessage(connectorName, "AdRequestLoadedCallBack", message);
                }catch (NoClassDefFoundError error){
                    Logger.e(error.toString());
                }
            }
        }).start();
    }
    public static void loadAdError(String message) {
        new Thread(new Runnable(){
            @Override
            public void run(){
                try {
                    UnitySendMessage(connectorName, "AdRequestErrorCallBack", message);
                }catch (NoClassDefFoundError error){
                    Logger.e(error.toString());
                }
            }
        }).start();
    }
    public static void nativeAdClicked(String message) {
        new Thread(new Runnable(){
            @Override
            public void run(){
                try {
                    UnitySendMessage(connectorName, "AdClickedCallBack", message);
                }catch (NoClassDefFoundError error){
                    Logger.e(error.toString());
                }
            }
        }).start();

    }
    public static void closeAdView(String message) {
        new Thread(new Runnable(){
            @Override
            public void run(){
                try {
                    UnitySendMessage(connectorName, "AdCloseCallBack", message);
                }catch (NoClassDefFoundError error){
                    Logger.e(error.toString());
                }
            }
        }).start();
    }

    public static void removeAd(String message){
        new Thread(new Runnable(){
            @Override
            public void run(){
                try {
                    UnitySendMessage(connectorName, "AdRemoveCallBack", message);
                }catch (NoClassDefFoundError error){
                    Logger.e(error.toString());
                }
            }
        }).start();
    }

    /**
     * Returns "" instead of throwing when the scheme lookup fails. The failure is logged only at
     * debug level.
     */
    public static String getURLSchemeStr() {
        Logger.d("URI getURLSchemeStr");
        String result = "";
        try {
            result =  AdNativeAgent.getInstance().getScheme(UnityPlayer.currentActivity);
        } catch (Exception e) {
            Logger.d("URI error: " +  e.getMessage());
            result = "";
            Logger.d("URI null");
        }

        return result;
    }
    /**
     * Every outgoing message passes through here. UnityPlayer.UnitySendMessage takes the object
     * name, the method name and one string argument.
     */
    private static void UnitySendMessage(String receiverId, String methodName, String message)
    {
        UnityPlayer.UnitySendMessage(receiverId, methodName,  message);
    }

}
