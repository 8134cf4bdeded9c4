/*
 * Turns each analytics event into one JSON object with the app key, channel, environment, device
 * id, time and package details, and posts it through HttpClient. By default sending runs on a
 * single background thread, so queued events leave in the order they were queued;
 * synchronizationSend(true) makes the caller's thread do the network work instead. The device id
 * is read only after privacy consent, from an enabled SdkConfig or from a random UUID stored once
 * in the SDK's preferences. Resume and pause events carry the shared user's fields, and
 * getInformation gathers a snapshot of app and device details.
 */
package com.obvivex.analyticssdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obvivex.analyticssdk.AnalyticsEvent;
import com.obvivex.analyticssdk.BaseSdk;
import com.obvivex.analyticssdk.Information;
import com.obvivex.analyticssdk.ObtainDeviceidCallback;
import com.obvivex.analyticssdk.SdkConfig;
import com.obvivex.analyticssdk.env.HttpClient;
import com.obvivex.analyticssdk.util.SdkPreferences;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The SDK's core: keeps the app's keys, and sends each event to the collector through HttpClient,
 * on one background thread or, after synchronizationSend(true), on the caller's. An event sent
 * without content carries the shared user info's fields.
 */
public class SdkCore {

    public interface InitListener {
        void onInitSuccess();
    }

    /**
     * One worker thread, so queued posts run one at a time in submission order.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private String appKey, appSecret, channel, environment;
    private boolean synchronizationSend = false;
    /**
     * Set only by getUserPrivacy and never reset; together with BaseSdk.isUserPrivacyGet it gates
     * every device id read.
     */
    private boolean userPrivacyAgreed = false;

    public void init(Activity activity, String appKey, String appSecret, String channel, InitListener listener) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.channel = channel;
        // The listener is called at once on the caller's thread with nothing fetched first;
        // environment stays null until setEnvironment.
        listener.onInitSuccess();
    }

    public void onEvent(Context context, String eventId, String eventName, Map<String, Object> contentMap) {
        final JSONObject event = new JSONObject();
        try {
            event.put("appKey", appKey);
            event.put("channel", channel);
            event.put("environment", environment);
            // Null before consent; put with null leaves the deviceId key out, and the event is
            // still sent without it.
            event.put("deviceId", readDeviceId(context));
            event.put("id", eventId);
            event.put("name", eventName);
            // A null content map makes the event carry the shared user's fields, as resume and
            // pause do.
            event.put("content", new JSONObject(contentMap != null ? contentMap
                    : AnalyticsEvent.userContent(AnalyticsEvent.UserInfo.sharedUserInfo())));
            event.put("time", System.currentTimeMillis());
            event.put("packageName", AnalyticsEvent.BaseInfo.packageName);
            event.put("appVersion", AnalyticsEvent.BaseInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Runnable send = new Runnable() {
            @Override
            public void run() {
                HttpClient.post(event);
            }
        };
        // In synchronous mode the post runs on the caller's thread and returns only after the
        // collector answers or a timeout passes.
        if (synchronizationSend) {
            send.run();
        } else {
            sender.execute(send);
        }
    }

    public void onResume(Activity activity) {
        onEvent(activity, "resume", "resume", null);
    }

    public void onPause(Activity activity) {
        onEvent(activity, "pause", "pause", null);
    }

    /**
     * productCode becomes the environment field of every later event.
     */
    public void setEnvironment(Context context, String productCode) {
        environment = productCode;
    }

    public void synchronizationSend(boolean synchronizationSend) {
        this.synchronizationSend = synchronizationSend;
    }

    public void getDeviceId(Context context, ObtainDeviceidCallback callback) {
        // The callback runs at once on the caller's thread, and gets null before consent.
        callback.onObtainDeviceId(readDeviceId(context));
    }

    /**
     * The custom id when one is set; else an id made once and kept in the SDK's preferences. None
     * is read while the privacy consent is missing.
     */
    private String readDeviceId(Context context) {
        // Either consent source is enough: the BaseSdk flag, or a call to getUserPrivacy.
        if (!BaseSdk.isUserPrivacyGet() && !userPrivacyAgreed) {
            return null;
        }
        // An enabled SdkConfig supplies its channel value as the id, and the stored id is not
        // read.
        if (SdkConfig.getInstance().isEnabled()) {
            return SdkConfig.getInstance().getChannel();
        }
        SharedPreferences prefs = SdkPreferences.prefs(context);
        String id = prefs.getString("deviceId", null);
        // The first read after consent makes the UUID; commit writes it before returning, so later
        // reads, even after a restart, give the same id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", id).commit();
        }
        return id;
    }

    public SdkCore getPrivacyHelper() {
        return this;
    }

    /**
     * The user agreed to the privacy policy: the device id may be read from now on.
     */
    public void getUserPrivacy(Context context) {
        userPrivacyAgreed = true;
    }

    public Information getInformation(Context context) {
        // The same consent rule as for events applies, so deviceId is null before consent.
        Information information = new Information();
        information.putData("deviceId", readDeviceId(context));
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            information.putData("appVersionName", info.versionName);
            information.putData("appVersionCode", String.valueOf(info.versionCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        information.putData("deviceType", Build.MODEL);
        information.putData("deviceVersionCode", String.valueOf(Build.VERSION.SDK_INT));
        information.putData("deviceOS", "Android");
        information.putData("deviceOsVer", Build.VERSION.RELEASE);
        information.putData("deviceMobile", Build.MANUFACTURER);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        information.putData("deviceCarrier", tm.getNetworkOperatorName());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the network type is null.
        information.putData("deviceNetwork", network == null ? null : network.getTypeName());
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: a screen 1080 pixels wide and 2340 high gives "1080x2340".
        information.putData("devicePixel", dm.widthPixels + "x" + dm.heightPixels);
        return information;
    }
}
