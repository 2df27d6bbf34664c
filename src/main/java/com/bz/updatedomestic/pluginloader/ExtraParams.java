/*
 * Holds one static game identifier that any class can read.
 */
package com.bz.updatedomestic.pluginloader;

public class ExtraParams {
    /**
     * Public and non-final, so any code may reassign it.
     */
    public static String gameId = "YOUR_GAME_ID";
}
