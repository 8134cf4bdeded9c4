/*
 * Reads application meta-data from the manifest as strings, and writes debug log lines under the
 * tag PlatformSdk when asked.
 */
package com.calnelor.platform.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class SystemUtils {

    public static void showAllLog(String msg, boolean show) {
        if (show) {
            // String.valueOf turns a null msg into the text "null" instead of failing.
            Log.d("PlatformSdk", String.valueOf(msg));
        }
    }

    /**
     * Manifest meta-data as text (a number or a boolean too); null when the key is absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle, a key with no value and any lookup failure caught below
            // all give null.
            if (bundle != null && bundle.get(key) != null) {
                return String.valueOf(bundle.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
