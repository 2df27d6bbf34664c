/*
 * Hosts the Unity player and adds the Android services the game calls into. onCreate sets the
 * orientation, holds the splash screen for a timed delay, then after super.onCreate sets up
 * fullscreen notch display, ad consent flags, the Bigo SDK and HyBid skip offsets. A callback
 * fills in the notch state, which HasNotch and GetNotchHeight read back. The static list musics is
 * filled either by a recursive folder scan (LoadMusic) or by a MediaStore query (newclip), and
 * callers then read listcount and getMusic by index.
 */
package com.raltadex;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.splashscreen.SplashScreen;

import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import net.pubnative.lite.sdk.HyBid;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

public class MainActivity extends UnityPlayerActivity {
    private boolean hasNotch = false;
    private int heightNotch = 0;
    private String appId = "YOUR_BIGO_APP_ID";
    /**
     * Static, so it survives activity recreation within the process. GetPermission clears it on
     * its first call made without the permission.
     */
    public static Boolean firstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("Unity", "MainActivity On Create");
        // Only API 26 gets an unspecified orientation; every other level is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Log.e("BuildVERSION", "" + Build.VERSION.SDK_INT);
        // installSplashScreen is called before super.onCreate, as the splash screen library
        // requires. The keep condition starts true and a main-thread post flips it: after 2500-200
        // = 2300 ms below Android 12, and after 1500-200 = 1300 ms on 12 and later.
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            splashScreen.setKeepOnScreenCondition(() -> true);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    splashScreen.setKeepOnScreenCondition(() -> false);
                }
            }, 2500-200);
        } else {
            // API >= 31
            splashScreen.setKeepOnScreenCondition(() -> true);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    splashScreen.setKeepOnScreenCondition(() -> false);
                }
            }, 1500-200);
        }

        super.onCreate(savedInstanceState);

        InitScreen();
        SetUnityAdMetaData();
        InitBigoAds();
        VerveOffset();

    }
    public void VerveOffset() {
        // set integer property
        Integer vertSkipOffset = 5;
        HyBid.setHtmlInterstitialSkipOffset(vertSkipOffset);
        HyBid.setVideoInterstitialSkipOffset(vertSkipOffset);
    }
    /**
     * Stays false until the InitScreen callback reports a notch, so an earlier call returns false
     * even on a notched screen.
     */
    public boolean HasNotch() {
        Log.d("Unity Notch", "Has Notch" + hasNotch);
        return hasNotch;
    }
    /**
     * Returns "ERROR" when the SIM is absent or its state is unknown; other states, such as a
     * locked SIM, count as present. Otherwise it returns the SIM country upper-cased with
     * Locale.ROOT so the casing is not locale-specific, e.g. "us" becomes "US".
     */
    public String GetSimCountryCode() {
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        int SIMState = telephony.getSimState();
        boolean hasSim =(SIMState != TelephonyManager.SIM_STATE_ABSENT ) && (SIMState != TelephonyManager.SIM_STATE_UNKNOWN);
        String simText = (hasSim) ? "有SIM卡" : "无SIM卡" ;  
        Log.d("GetSimCountryCode SIM", simText);
        String result = "ERROR";
        if(hasSim){
            result =  telephony.getSimCountryIso().toUpperCase(Locale.ROOT);
        }
        Log.d("GetSimCountryCode Java", result);
        return result;
    }
    public void InitBigoAds()  {
        AdConfig.Builder builder = new AdConfig.Builder();
        // App ID.
        builder.setAppId(appId);

        AdConfig config = builder.build();

        BigoAdSdk.InitListener listener = new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                // The ad SDK has been initialized, so you can now load ads.
            }
        };

        // Initialize the ad SDK.
        BigoAdSdk.initialize(getApplicationContext(), config, listener);
    }
    /**
     * Returns 0 until the notch callback runs. On a notched screen it returns the height of the
     * last rect in notchRects.
     */
    public int GetNotchHeight(){
        return heightNotch;
    }
    public void InitScreen() {
        NotchScreenManager notchScreenManager = NotchScreenManager.getInstance();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        notchScreenManager.setDisplayInNotch(this);

        notchScreenManager.getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                Log.i("Unity Notch", "Is this screen notch? " + notchScreenInfo.hasNotch);
                if (notchScreenInfo.hasNotch) {
                    // Each reported rect overwrites heightNotch, so with several notches only the
                    // last one's height is kept.
                    for (Rect rect : notchScreenInfo.notchRects) {
                        Log.i("Unity Notch", "notch screen Rect =  " + rect.toShortString());
                        heightNotch = rect.height();
                    }
                    hasNotch = true;
                }
            }
        });
    }

    public void SendInMobiData() {
    }
    public void SetUnityAdMetaData() {
        // Two separate MetaData objects are built and committed, one per key, and both set consent
        // to true.
        MetaData metaData = new MetaData(this);
        metaData.set("privacy.consent", true);
        metaData.commit();

        MetaData metaData2 = new MetaData(this);
        metaData2.set("pipl.consent", true);
        metaData2.commit();
        
    }

    /**
     * Returns 1 when READ_EXTERNAL_STORAGE is granted. Without it: the first call returns 0 and
     * sets firstTime to false. Later calls return -1 when shouldShowRequestPermissionRationale is
     * false and 0 when it is true.
     */
    public int GetPermission() {
        int permission = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean hasPerm = permission == PackageManager.PERMISSION_GRANTED;
        int result = 0;
        if (!hasPerm) {
            result = !firstTime && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE )? -1 : 0;
            firstTime = false;
        } else {
            result = 1;
        }    


        return result;
    }
    /**
     * Requests the permission with code 102 only while it is not granted. The outcome arrives
     * through the activity's permission-result callback, not as a return value.
     */
    public void myRequestPersmission()  {
        Log.e("whyyyyyyyyyyyyyyyyyyyyy", "myRequestPersmission: " );
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                 Log.e("@@@@", "myRequestPersmission: " );
           ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},102);//102=requestCode
        }
    }










    /**
     * Shared by every method below. The folder scan appends to the current list, while
     * queryMediaStore replaces it.
     */
    public static ArrayList<String> musics =new ArrayList<>();
    public static int listcount() {
        return musics.size();
    }
    public void LoadMusic(int location) throws IOException {
        musics = scanMusicFolder(location);
    }
    
    /**
     * Values 0 to 3 pick the data, public music, external storage and system root directories. Any
     * other value scans nothing and returns musics unchanged. The returned object is musics
     * itself, so repeated LoadMusic calls keep adding paths, including repeats.
     */
    public static ArrayList<String> scanMusicFolder(int val) throws IOException {
        File dirFile = null;
        switch (val){
            case 0:
                dirFile = Environment.getDataDirectory();
                recursionFile(dirFile);
                break;
            case 1:
                dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
                Log.e("di",dirFile.getName());
                recursionFile(dirFile);
                break;
            case 2:
                dirFile = Environment.getExternalStorageDirectory();
                Log.e("di",dirFile.getName());
                recursionFile(dirFile);
                break;
            case 3:
                dirFile = Environment.getRootDirectory();
                Log.e("di",dirFile.getName());
                recursionFile(dirFile);
                break;
        }
        return musics;
    }

    /*递归遍历手机中全部文件*/
    public static void recursionFile(File dirFile) throws IOException {

        // listFiles returns null for unreadable paths or non-directories, which quietly ends that
        // branch.
        File[] files = dirFile.listFiles();//File 数组
        if (files == null)
            return;
        Log.e("filepath",String.valueOf(files.length));

        // Recurses depth-first. It adds absolute paths only for files whose name ends in lowercase
        // ".mp3" and which pass isSmallFile.
        for (File file : files) {
            if (file.isDirectory()) {
                recursionFile(file);
            } else {
                Log.e("filename",file.getName());
                if (file.getName().endsWith(".mp3")) {
                    if (isSmallFile(file.length())) {
                        musics.add(file.getAbsolutePath());
                        Log.e("path", musics.size()+"  " + file.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Compares only the integer part of the formatted size with 20 and ignores the unit. For
     * example, 15 MB gives "15.00.M", so 15 and true; 25 KB gives "25.00.K", so 25 and false; 500
     * bytes gives "500.00.B", so 500 and false.
     */
    public static Boolean isSmallFile(long flen) {
        String fsize = FormatFileSize(flen);
        int val1 = Integer.parseInt(fsize.split("\\.")[0]);
        if (val1 <= 20) return true;
        return false;
    }

    /**
     * Units switch at 1024 (K), 1048576 (M) and 1073741824 (G). The unit follows a second ".", so
     * for 1536 bytes the result is "1.50.K", which splits into "1", "50" and "K". The decimal point
     * is "." in every locale, and 0 bytes gives "0.00.B".
     */
    public static String FormatFileSize(long fileS) {
        // isSmallFile depends on these symbols: with a comma separator, "1,50" would sit before
        // the first dot and parseInt would throw.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String fileSize = "";
        if (fileS < 1024) {
            fileSize = df.format(fileS) + ".B";
        } else if (fileS < 1048576) {
            fileSize = df.format((double) fileS / 1024) + ".K";
        } else if (fileS < 1073741824) {
            fileSize = df.format((double) fileS / 1048576) + ".M";
        } else {
            fileSize = df.format((double) fileS / 1073741824) + ".G";
        }
        return fileSize;
    }



    public void newclip() throws IOException {
        musics = queryMediaStore(getApplicationContext());
        
    }



    /**
     * Starts a fresh list, so paths from an earlier scan are dropped. It keeps external audio DATA
     * paths ending in ".mp3", sorted by TITLE_KEY; a null cursor leaves the list empty.
     */
    public static ArrayList<String> queryMediaStore(Context context) throws IOException {
        musics=new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                if (path.endsWith(".mp3")) {
                    musics.add(path);
                }
            }
            cursor.close();
        }


        return musics;

    }

    /**
     * Throws IndexOutOfBoundsException unless 0 ≤ val < listcount().
     */
    public static String getMusic(int val) {
        return musics.get(val);
    }
}
