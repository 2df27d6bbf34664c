/*
 * Holds the shared log tag and the mutable flag gating Logger output.
 */
package com.google.billinglibrary;

public class Constants {

    public static final String Tag = "BillingLibraryAgent";
    /**
     * 内购 输出
     */
    public static boolean DEBUG = true;


}
