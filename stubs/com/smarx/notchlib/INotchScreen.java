package com.smarx.notchlib;

import android.graphics.Rect;

import java.util.List;

/** Replacement for the notch library's types: the answer about the screen's notch. */
public interface INotchScreen {
    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
        public List<Rect> notchRects;
    }
}
