/*
 * Gives the SDK one private preferences file, named analytics_sdk, with int read and write helpers
 * over it.
 */
package com.obvivex.analyticssdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences.
 */
public class SdkPreferences {

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("analytics_sdk", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // commit writes to disk before returning, so the value is stored even if the process ends
        // right after.
        prefs(context).edit().putInt(key, value).commit();
    }
}
