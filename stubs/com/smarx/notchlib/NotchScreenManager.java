/*
 * Each getNotchInfo call answers once, at the next insets dispatch, and replaces any insets
 * listener already on the decor view.
 */
package com.smarx.notchlib;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.WindowManager;

import java.util.Collections;

/**
 * Replacement for the notch library's manager, on Android's own display cutout: the answer comes
 * once, with the first window insets that reach the activity's window.
 */
public class NotchScreenManager {
    private static final NotchScreenManager instance = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return instance;
    }

    public void setDisplayInNotch(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(params);
    }

    public void getNotchInfo(Activity activity, INotchScreen.NotchScreenCallback callback) {
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener((view, insets) -> {
            view.setOnApplyWindowInsetsListener(null);
            DisplayCutout cutout = insets.getDisplayCutout();
            INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
            info.notchRects = cutout == null ? Collections.emptyList() : cutout.getBoundingRects();
            info.hasNotch = !info.notchRects.isEmpty();
            callback.onResult(info);
            return view.onApplyWindowInsets(insets);
        });
    }
}
