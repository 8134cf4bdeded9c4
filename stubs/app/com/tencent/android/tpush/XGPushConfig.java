/*
 * Part of the replacement for Tencent TPNS (com.tencent.android.tpush), which no registry
 * serves: the push service is not reached; the work is done on this device.
 */
package com.tencent.android.tpush;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The push settings of this device, and its token (empty before registration).
 */
public class XGPushConfig {
    /** The vendor channels' ids and keys, by setting name. */
    public static final Map<String, String> vendorIds = new HashMap<>();
    static String token = "";
    static boolean debug, otherPush;

    public static void setMiPushAppId(Context context, String appId) {
        vendorIds.put("miAppId", appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        vendorIds.put("miAppKey", appKey);
    }

    public static void setOppoPushAppId(Context context, String appId) {
        vendorIds.put("oppoAppId", appId);
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
        vendorIds.put("oppoAppKey", appKey);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        otherPush = enable;
    }

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    public static String getToken(Context context) {
        return token;
    }
}
