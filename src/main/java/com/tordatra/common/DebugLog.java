/*
 * Prints messages as "tag: msg" to standard output while the constant DEBUG_ENABLED is true, and
 * fixes the build's channel as SPECIAL.
 */
package com.tordatra.common;

public class DebugLog {
    public static final boolean DEBUG_ENABLED = true;

    public enum Channel {
        PLAYSTORE, SPECIAL
    };

    public static final Channel CHANNEL = Channel.SPECIAL;

    public static void log(String tag, String msg) {
        if (!DEBUG_ENABLED) {
            return;
        }
        System.out.println(tag + ": " + msg);
    }
}
