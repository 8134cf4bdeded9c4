/*
 * Static entry point that stores the app's credentials, asks for READ_PHONE_STATE on API 23 to 28
 * when needed, then detects which MIIT MDID helper library is present and starts an SdkCore.
 * Startup is asynchronous: initSdk hands an InitSuccessListener to SdkCore, and only that listener
 * sets initialized. After that, lifecycle, event and query calls are forwarded to sdkEntry.
 * Earlier calls either do nothing or, for device ID, sync mode and environment, park one Callback
 * each, which the listener runs on success. The host activity must forward
 * onRequestPermissionsResult, and a 10 second timer calls initSdk if success has not arrived.
 */
package com.obvivex.analyticssdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.elmelix.utils.SimulatorCheck;
import com.obvivex.analyticssdk.core.DebugLog;
import com.obvivex.analyticssdk.core.SdkCore;
import com.obvivex.analyticssdk.env.HttpClient;
import com.obvivex.analyticssdk.util.SdkPreferences;

import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * The entry to android analytics sdk
 */
public class BaseSdk {

    private static final String TAG = "AnalyticsSdk";

    /**
     * Values for miitVersion; 0 means no helper listener class was found.
     */
    public static final int MIIT_MDID_SDK_1_0_10 = 1;
    public static final int MIIT_MDID_SDK_1_0_13 = 2;
    public static final int MIIT_MDID_SDK_1_0_25 = 3;

    /**
     * Set to true only by InitSuccessListener; package-visible so that class and InitTimerTask can
     * use it.
     */
    static boolean initialized;

    private static Locale serviceLocale = Locale.CHINA;

    /**
     * Null until the first initSdk run, and replaced by a new SdkCore on each run that passes the
     * initialized guard.
     */
    public static SdkCore sdkEntry;

    interface Callback {
        void execute();
    }

    /**
     * Stored by init and read later by initSdk, which may run after the permission result or on
     * the timer thread.
     */
    private static String appKey, appSecret, channel, customDeviceId;

    /**
     * Configured prompt limit; -1 means prompt on every launch.
     */
    private static int requestPermissionsCount = -1;

    /**
     * Work queued before initialization; each slot keeps only the latest request and is run by
     * InitSuccessListener.
     */
    static Callback deviceIdCallback;
    static Callback syncCallback;
    static Callback environmentCallback;

    /* package */ static long initStartTime;

    /**
     * Cached across initSdk calls once nonzero, so the class probing is skipped after a helper is
     * found.
     */
    private static int miitVersion = 0;

    /**
     * Remaining READ_PHONE_STATE prompts, persisted under "permissionCount" and lowered on each
     * denial.
     */
    private static int permissionCount = -1;

    /**
     * Cleared by every initWithoutPrivacy overload before delegating; nothing here sets it back to
     * true.
     */
    private static boolean userPrivacyGranted = true;

    private static boolean appListGet = true;

    public static void init(Activity targetActivity) {
        init(targetActivity, null, null, null);
    }

    public static void init(Activity targetActivity, String customDeviceId) {
        init(targetActivity, null, null, null, customDeviceId);
    }

    public static void init(Activity targetActivity, String customDeviceId, String accessHost) {
        init(targetActivity, null, null, null, customDeviceId, accessHost);
    }

    public static void initWithoutPrivacy(Activity targetActivity) {
        userPrivacyGranted = false;
        init(targetActivity);
    }

    /**
     * productCode is passed in the customDeviceId position.
     */
    public static void initWithoutPrivacy(Activity targetActivity, String productCode) {
        userPrivacyGranted = false;
        init(targetActivity, null, null, null, productCode);
    }

    public static void initWithoutPrivacy(Activity targetActivity, String productCode, String accessHost) {
        userPrivacyGranted = false;
        init(targetActivity, null, null, null, productCode, accessHost);
    }


    public static void init(final Activity targetActivity, String appKey, String appSecret,
                            String channel) {
        init(targetActivity, appKey, appSecret, channel, null);
    }

    public static void initWithoutPrivacy(final Activity targetActivity, String appKey, String appSecret,
                                          String channel) {
        userPrivacyGranted = false;
        init(targetActivity, appKey, appSecret, channel);
    }

    public static void init(final Activity targetActivity, String appKey, String appSecret,
                            String channel, String customDeviceId) {
        init(targetActivity, appKey, appSecret, channel, customDeviceId, null);
    }

    public static void initWithoutPrivacy(final Activity targetActivity, String appKey, String appSecret,
                                          String channel, String customDeviceId) {
        userPrivacyGranted = false;
        init(targetActivity, appKey, appSecret, channel, customDeviceId, null);
    }

    public static void initWithoutPrivacy(final Activity targetActivity, String appKey, String appSecret,
                                          String channel, String customDeviceId, String accessHost) {
        userPrivacyGranted = false;
        init(targetActivity, appKey, appSecret, channel, customDeviceId, accessHost);
    }

    /**
     * Each other overload delegates here, passing null for omitted arguments. The guard returns
     * early only after a previous init has succeeded, so a second call before then repeats the
     * setup and schedules another timeout.
     */
    public static void init(final Activity targetActivity, String appKey, String appSecret,
                            String channel, String customDeviceId, String accessHost) {

        if (initialized) {
            return;
        }
        initStartTime = System.currentTimeMillis();

        BaseSdk.appKey = appKey;
        BaseSdk.appSecret = appSecret;
        BaseSdk.channel = channel;
        BaseSdk.customDeviceId = customDeviceId;

        HttpClient.setHost(accessHost);

        if (DebugLog.isDebug()) {
            Log.d(TAG, "sdk version = " + Build.VERSION.SDK_INT);
        }
        // Only API 23 to 28 reach the permission branch; below 23 or from 29 up, initialization
        // starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            initSdk(targetActivity);
        } else {
            if (!checkPhoneStatePermission(targetActivity)) {

                // -100 is the "nothing stored" default. primaryPermissionCount records the limit
                // that was in force when the remaining counter was last reset.
                int primaryPermissionCount = SdkPreferences.getInt(targetActivity, "primaryPermissionCount", -100);
                if (primaryPermissionCount == -100 || primaryPermissionCount != requestPermissionsCount) {
                    SdkPreferences.putInt(targetActivity, "primaryPermissionCount", requestPermissionsCount);
                }

                int originCount = SdkPreferences.getInt(targetActivity, "permissionCount", -100);
                // The remaining counter resets to the limit when none is stored or the limit
                // differs from the stored one, which was read before the update above. Example:
                // limit 2, first launch stores 2 and 2; a denial leaves 1; the next launch with
                // limit 2 resumes at 1; a second denial gives 0, and later launches skip the
                // prompt.
                if (originCount == -100 || primaryPermissionCount != requestPermissionsCount) {
                    permissionCount = requestPermissionsCount;
                    SdkPreferences.putInt(targetActivity, "permissionCount", permissionCount);
                } else {
                    permissionCount = originCount;
                }

                if (DebugLog.isDebug())
                    Log.d(TAG, "primaryPermissionCount = " + requestPermissionsCount);

                if (DebugLog.isDebug())
                    Log.d(TAG, "requestPermissionsCount_ = " + permissionCount);

                // With -1 the counter never reaches 0, so the prompt appears on each launch.
                // Initialization then waits for onRequestPermissionsResult with code 111 or for
                // the timeout.
                if (permissionCount != 0) {
                    targetActivity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 111);
                } else {
                    initSdk(targetActivity);
                }
            } else {
                initSdk(targetActivity);
            }
        }

        // Initialise anyway if the sdk is still not initialised after 10s
        InitTimerTask timeout = new InitTimerTask(targetActivity);
        // Scheduled on every path, even when initSdk already ran; InitTimerTask returns early if
        // initialization has succeeded by then.
        Timer timer = new Timer();
        timer.schedule(timeout, 10000);
    }

    /**
     * checkCallingOrSelfPermission reports granted when either the calling process or this app
     * holds the permission.
     */
    private static boolean checkPhoneStatePermission(Activity targetActivity) {
        if (targetActivity.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (DebugLog.isDebug())
                Log.e(TAG, "request permission granted");
            return true;
        } else {
            if (DebugLog.isDebug())
                Log.e(TAG, "start request permission");
            return false;
        }
    }

    /**
     * Package-private because InitTimerTask and onRequestPermissionsResult also call it. It can
     * run several times before success sets initialized, and each such run builds a new SdkCore.
     */
    static void initSdk(final Activity targetActivity) {
        if (initialized) {
            return;
        }

        // The helper listener interfaces are probed newest first. Once one is found, miitVersion
        // is no longer 0 and the later probes are skipped. If none is found it stays 0, and the
        // probes repeat on the next call.
        if (miitVersion == 0) {
            try {
                Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
                if (DebugLog.isDebug()) {
                    Log.d(TAG, "MiitHelper1.0.25");
                }
                miitVersion = MIIT_MDID_SDK_1_0_25;
            } catch (ClassNotFoundException e) {
            }
        }

        if (miitVersion == 0) {
            try {
                Class.forName("com.bun.supplier.IIdentifierListener");
                if (DebugLog.isDebug()) {
                    Log.d(TAG, "MiitHelper1.0.13");
                }
                miitVersion = MIIT_MDID_SDK_1_0_13;
            } catch (ClassNotFoundException e) {
            }
        }

        if (miitVersion == 0) {
            try {
                Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                if (DebugLog.isDebug()) {
                    Log.d(TAG, "MiitHelper1.0.10");
                }
                miitVersion = MIIT_MDID_SDK_1_0_10;
            } catch (ClassNotFoundException e) {
            }
        }

        // Only the 1.0.10 and 1.0.13 helpers get JLibrary.InitEntry; any exception is printed and
        // initialization continues.
        if (miitVersion == MIIT_MDID_SDK_1_0_10 || miitVersion == MIIT_MDID_SDK_1_0_13) {
            try {
                JLibrary.InitEntry(targetActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sdkEntry = new SdkCore();

        // A non-empty customDeviceId turns SdkConfig on and becomes its channel; a null or empty
        // value leaves SdkConfig untouched.
        if (null != customDeviceId && !customDeviceId.equals("")) {
            SdkConfig.getInstance().setEnabled(true);
            SdkConfig.getInstance().setChannel(customDeviceId);
        }

        AnalyticsEvent.BaseInfo.init(targetActivity);
        // Success is reported through InitSuccessListener, which sets initialized and replays the
        // queued callbacks.
        sdkEntry.init(targetActivity, appKey, appSecret, channel, new InitSuccessListener(targetActivity));

    }

    /**
     * Lifecycle and event calls made before initialization are dropped, not queued.
     */
    public static void onResume(Activity activity) {
        if (initialized) {
            sdkEntry.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (initialized) {
            sdkEntry.onPause(activity);
        }
    }

    /**
     * Must be called from the host activity's own permission callback. Only code 111 is handled,
     * and only the first entry is checked. A denial lowers a positive counter and persists it.
     * Whatever the outcome, including empty arrays from an interrupted request, initSdk runs.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 111) {

            if (permissions.length > 0 && grantResults.length > 0
                    && Manifest.permission.READ_PHONE_STATE.equals(permissions[0])) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (DebugLog.isDebug())
                        Log.e(TAG, "READ_PHONE_STATE permission denied");

                    if (permissionCount > 0) {
                        --permissionCount;
                    }

                    SdkPreferences.putInt(activity, "permissionCount", permissionCount);
                } else {
                    if (DebugLog.isDebug())
                        Log.e(TAG, "READ_PHONE_STATE permission granted");
                }
            }
            initSdk(activity);
        }
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String eventName) {
        onEvent(context, eventId, eventName, null);
    }

    public static void onEvent(Context context, String eventId, String eventName,
                               Map<String, Object> contentMap) {
        if (initialized) {
            sdkEntry.onEvent(context, eventId, eventName, contentMap);
        }
    }

    /**
     * Before initialization the request is stored and replayed on success; a later call replaces
     * an earlier pending one.
     */
    public static void setEnvironment(Context targetContext, String productCode) {
        if (initialized) {
            sdkEntry.setEnvironment(targetContext, productCode);
        } else {
            environmentCallback = new EnvironmentTask(targetContext, productCode);
        }

    }

    public static void getDeviceId(Context targetContext, ObtainDeviceidCallback object) {
        if (initialized) {
            sdkEntry.getDeviceId(targetContext, object);
        } else {
            // Only the latest pending request is kept; its callback fires after initialization
            // succeeds.
            deviceIdCallback = new DeviceIdTask(targetContext, object);
        }
    }

    /**
     * Unlike the other calls, it checks sdkEntry rather than initialized, and does nothing while
     * sdkEntry, its privacy helper or the context is null.
     */
    public static void getUserPrivacy(Context targetContext) {
        if (sdkEntry != null && sdkEntry.getPrivacyHelper() != null && targetContext != null) {
            sdkEntry.getPrivacyHelper().getUserPrivacy(targetContext);
        }
    }

    public static boolean isUserPrivacyGet() {
        return userPrivacyGranted;
    }

    public static void setAppListGet(boolean get) {
        appListGet = get;
    }

    public static boolean isAppListGet() {
        return appListGet;
    }


    /**
     * Queued like setEnvironment when called before initialization.
     */
    public static void synchronizationSend(boolean synchronizationSend) {
        if (initialized) {
            sdkEntry.synchronizationSend(synchronizationSend);
        } else {
            syncCallback = new SyncTask(synchronizationSend);
        }
    }

    public static void setDebug(boolean debug) {
        DebugLog.setDebug(debug);
    }

    /**
     * Returns null until initialization succeeds.
     */
    public static Information getInformation(Context targetContext) {
        if (initialized) {
            return sdkEntry.getInformation(targetContext);
        }
        return null;
    }

    /**
     * Default is Locale.CHINA; ServiceLocales lists ready-made values.
     */
    public static void setServerLocale(Locale locale) {
        serviceLocale = locale;
    }

    public static Locale getServiceLocale() {
        return serviceLocale;
    }

    public static boolean isEmulator() {
        return SimulatorCheck.isCpuEmulator();
    }

    /**
     * Negative values become -1, which removes the limit; 0 means never prompt. It takes effect on
     * the next init, where a changed value also resets the persisted remaining count.
     */
    public static void setRequestPermissionsCount(int count) {
        requestPermissionsCount = count;
        if (count < 0) {
            requestPermissionsCount = -1;
        }
    }

    /**
     * 0 until initSdk has run and found a helper class.
     */
    public static int getMiitMdidVersion() {
        return miitVersion;
    }
}
