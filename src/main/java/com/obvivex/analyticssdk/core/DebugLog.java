/*
 * Keeps a process-wide debug flag, off by default, that setDebug sets and isDebug reads.
 */
package com.obvivex.analyticssdk.core;

/**
 * The SDK's log switch.
 */
public class DebugLog {

    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        DebugLog.debug = debug;
    }
}
