/*
 * Part of the stand-in for vivo push, which no registry serves: the profile ids of this device
 * are kept here, and the vivo push service is not reached.
 */
package com.vivo.push.util;

import android.util.Log;

public class LogUtil {
    public static void log(String msg) {
        Log.i("VivoPush", msg);
    }
}
