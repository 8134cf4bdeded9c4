package com.fendelia.gametpnssdk.utils;

/**
 * The push helpers' log switch.
 */
public class LogUtil {

    /**
     * Off until init(true); init(false) turns it back off.
     */
    private static boolean debug = false;

    public static void init(boolean isDebug) {
        debug = isDebug;
    }
}
