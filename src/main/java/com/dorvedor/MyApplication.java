/*
 * Prepares the app process: MultiDex is installed as the base context attaches. Then onCreate runs
 * the SafeDK hook, gives non-main processes their own WebView data directory on Android 9 and
 * later, and creates the shared AppOpenManager.
 */
package com.dorvedor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.webkit.WebView;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class MyApplication extends Application {
    private static final String PROCESS = "OrcamobiRacing";
    /** The one app open ad manager, which Unity reaches here. */
    public static AppOpenManager appOpenManager;

    /**
     * From Android 9, several processes cannot share one WebView data directory. Any process whose
     * name differs from PROCESS gets a suffix, and a null or blank name falls back to PROCESS
     * itself. The suffix has to be set before the process uses any WebView.
     */
    private void initPieWebView(){
        Log.d("Unity", "initPieWebView");
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.P){
            String process = getProcessName(this);
            Log.d("Unity", "VERSION SDK INT");
            if(!PROCESS.equals(process)){
                Log.d("Unity", "setDataDirectorySuffix");
                WebView.setDataDirectorySuffix(getStringOrDefault(process, PROCESS));
            }

        }
    }
    /**
     * Finds this process by matching its pid in the running-process list. Returns null for a null
     * context, a null list, or no match.
     */
    public String getProcessName(Context context){

        if(context==null)
            return null;
        ActivityManager manager = (ActivityManager)
                context.getSystemService(ACTIVITY_SERVICE);
        if(manager.getRunningAppProcesses() == null){
            return  null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo:
                manager.getRunningAppProcesses()){
            if(processInfo.pid == android.os.Process.myPid()){
                return processInfo.processName;
            }
        }
        return null;
    }

    public String getStringOrDefault(String value, String defaultValue) {
        return isEmpty(value) ? defaultValue : value;
    }
    public boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context attaches, so classes in secondary dex files can load
        // before onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/dorvedor/MyApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        // initPieWebView runs before AppOpenManager is built, so the suffix is in place before
        // that manager's code runs in this process.
        initPieWebView();
        appOpenManager = new AppOpenManager(this);
    }
}
