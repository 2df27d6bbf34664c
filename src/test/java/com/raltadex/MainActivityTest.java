/*
 * Checks MainActivity under Robolectric: the launch path from the manifest into the application
 * and the game, notch reporting from window insets, the SIM country, the storage permission
 * answers, and the two scans that fill the static MainActivity.musics list. Results are read
 * through the methods Unity calls, such as HasNotch, GetPermission, LoadMusic and listcount. Files
 * are created in the emulated external storage with chosen sizes, and the media store is replaced
 * by the Media provider, which returns three fixed audio paths.
 */
package com.raltadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.dorvedor.MyApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchStartsTheApplicationThenTheGame() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the launcher intent, so the activity class comes from the manifest rather than
        // being named here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // The application created for the launch is MyApplication, and it has set up the app open
        // manager by now.
        assertTrue(context instanceof MyApplication);
        assertNotNull(MyApplication.appOpenManager);
        // Unity's current activity is the launched one.
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.layoutInDisplayCutoutMode);
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logs.append(item.tag).append(": ").append(item.msg).append('\n');
        }
        // The regex fixes the order of startup logs: the application hook, then Unity's
        // data-directory and create lines, then an unbroken run of ad-network consent and setup
        // lines; (?s) lets .* cross line breaks, and the failure message is the whole log.
        assertTrue(logs.toString(), logs.toString().matches("(?s).*SafeDK: appClassOnCreateBefore com.dorvedor.MyApplication\n"
                + ".*Unity: setDataDirectorySuffix\n.*Unity: MainActivity On Create\n"
                + ".*UnityAds: metadata committed \\{\"privacy.consent\":true}\n"
                + "UnityAds: metadata committed \\{\"pipl.consent\":true}\n"
                + "BigoAds: initialized for app YOUR_BIGO_APP_ID\n"
                + "HyBid: html interstitial skip offset 5\nHyBid: video interstitial skip offset 5\n.*"));
    }

    @Test
    public void notchIsReportedOnceTheWindowInsetsCame() {
        // create() only, so the window has had no insets yet.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        // Before any insets arrive there is no notch and the height is 0.
        assertFalse(activity.HasNotch());
        assertEquals(0, activity.GetNotchHeight());

        // A 90-pixel top inset and a cutout rect 90 pixels tall, so the expected height afterwards
        // is 90.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 90, 0, 0), null, new Rect(400, 0, 680, 90), null, null);
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(
                new WindowInsets.Builder().setDisplayCutout(cutout).build());
        assertTrue(activity.HasNotch());
        assertEquals(90, activity.GetNotchHeight());

        // A fully set-up activity whose insets carry no cutout reports none.
        MainActivity withoutNotch = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(withoutNotch.HasNotch());
        assertEquals(0, withoutNotch.GetNotchHeight());
    }

    @Test
    @Config(qualifiers = "tr")
    public void simCountryIsUppercasedAndErrorWithoutSim() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimCountryIso("id");
        // Under the Turkish locale a locale-sensitive upper-case of "id" gives a dotted capital I,
        // so "ID" shows the code is upper-cased without the default locale.
        assertEquals("ID", activity.GetSimCountryCode());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // Without a SIM the answer is the string ERROR, not an empty code.
        assertEquals("ERROR", activity.GetSimCountryCode());
    }

    @Test
    public void permissionAnswersAndRequest() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String storage = Manifest.permission.READ_EXTERNAL_STORAGE;
        // firstTime is static, so it is set here to keep the answers below from depending on
        // earlier tests.
        MainActivity.firstTime = true;
        // Not granted yet: 0 on first asking, and still 0 while the system would show a rationale.
        assertEquals(0, activity.GetPermission());
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        assertEquals(0, activity.GetPermission());
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        // Not granted and no rationale to show, after the earlier calls: -1.
        assertEquals(-1, activity.GetPermission());

        activity.myRequestPersmission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request uses code 102 and asks for read-storage alone.
        assertEquals(102, request.requestCode);
        assertEquals(Arrays.asList(storage), Arrays.asList(request.requestedPermissions));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Once granted the answer is 1.
        assertEquals(1, activity.GetPermission());
    }

    @Test
    @Config(qualifiers = "de")
    public void folderScanKeepsSmallMp3sInSubFolders() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        String small = file(music, "small.mp3", 15 * 1024);
        String big = file(music, "big.mp3", 5 * 1024 * 1024);
        file(music, "medium.mp3", 500 * 1024);
        file(music, "tiny.mp3", 100);
        String empty = file(music, "empty.mp3", 0);
        file(music, "small.wav", 15 * 1024);
        // One file sits two folders deep under the external storage root, outside Music.
        String nested = file(new File(Environment.getExternalStorageDirectory(), "Songs/Album"), "nested.mp3", 20 * 1024);

        // musics is static and shared, so it starts empty here.
        MainActivity.musics = new ArrayList<>();
        activity.LoadMusic(1);
        assertEquals(3, MainActivity.listcount());
        // LoadMusic(1) keeps the 15 KB, 5 MB and empty mp3s but not the 500 KB or 100-byte ones,
        // nor the .wav; compared sorted so scan order doesn't matter.
        assertEquals(Arrays.asList(big, empty, small), sorted(MainActivity.musics));

        activity.LoadMusic(2);
        // LoadMusic(2) also finds nested.mp3 in Songs/Album.
        assertEquals(Arrays.asList(nested, big, empty, small), sorted(MainActivity.musics));
        activity.LoadMusic(4);
        // LoadMusic(4) finds no more than LoadMusic(2): four files.
        assertEquals(4, MainActivity.listcount());
    }

    @Test
    public void mediaStoreScanKeepsOnlyMp3s() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Registers Media under the "media" authority, so the activity's media-store queries reach
        // it.
        Robolectric.setupContentProvider(Media.class, "media");
        // Seeded with an old path to show that newclip replaces the list instead of appending.
        MainActivity.musics = new ArrayList<>(Arrays.asList("/old.mp3"));

        activity.newclip();

        // Of the three rows only the two .mp3 paths are kept, in row order.
        assertEquals(2, MainActivity.listcount());
        assertEquals("/sdcard/Music/a.mp3", MainActivity.getMusic(0));
        assertEquals("/sdcard/Music/c.mp3", MainActivity.getMusic(1));
    }

    /** The device's media store, with three audio files. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Fails the test unless the activity queries external audio.
            assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, uri);
            // A single DATA column holding each file's path.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Audio.Media.DATA});
            for (String path : new String[] {"/sdcard/Music/a.mp3", "/sdcard/Music/b.ogg", "/sdcard/Music/c.mp3"}) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Creates the parent folders and gives the file the requested length without writing content;
     * returns the absolute path, the form the scans store.
     */
    private static String file(File dir, String name, long size) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            data.setLength(size);
        }
        return file.getAbsolutePath();
    }

    private static List<String> sorted(List<String> paths) {
        // Sorts a copy so the activity's shared list keeps its own order; a null comparator means
        // natural String order.
        List<String> copy = new ArrayList<>(paths);
        copy.sort(null);
        return copy;
    }
}
