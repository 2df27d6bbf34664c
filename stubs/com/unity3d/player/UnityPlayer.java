package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player: the game's current activity, and messages to the game,
 * printed one line each so that a run can read them.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
