package com.calnelor.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.calnelor.platform.common.SpecialScreen;
import com.calnelor.platform.common.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The channel SDK layer: one executor of the channel, the one listener that hears its results,
 * and the platform server (meta-data platform_server) that signs its logins and orders.
 */
public abstract class PlatformSdk {

    /**
     * Made lazily and never reset, so one executor serves the whole process.
     */
    private static PlatformSdk sInstance;
    private static PlatformSdkListener sListener;
    protected Activity mActivity;

    public static PlatformSdk getInstance() {
        if (sInstance == null) {
            sInstance = (PlatformSdk) create("com.calnelor.platform.executor.PlatformExecutor");
        }
        return sInstance;
    }

    /**
     * The channel's executor of each part, made by its class name.
     */
    static Object create(String className) {
        try {
            // The class needs a no-argument constructor; renaming or removing it fails only at run
            // time, as IllegalStateException carrying the class name.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(className, e);
        }
    }

    public static void setListener(PlatformSdkListener listener) {
        sListener = listener;
    }

    static PlatformSdkListener getListener() {
        return sListener;
    }

    public void init(Activity mActivity) {
        this.mActivity = mActivity;
        // The login and payment executors get the activity here, so both need PlatformSdk.init
        // before their first call.
        UserInterface.getInstance().init(mActivity);
        PaymentInterface.getInstance().init(mActivity);
    }

    public void release() {
    }

    // Lifecycle hooks: UC's SDK needs none of them.
    public void onReStart() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public String getSdkVersion() {
        return getPlatformVersion();
    }

    /**
     * Meta-data orientation: 1 is landscape.
     */
    public int getOrientation() {
        // Absent gives 0; text that is not a whole number throws NumberFormatException.
        String orientation = SystemUtils.getMetaData(mActivity, "orientation");
        return orientation == null ? 0 : Integer.parseInt(orientation);
    }

    public boolean isUserPlatformFlash() {
        return false;
    }

    /**
     * The flash screen of a channel that has its own; it then opens the next screen.
     */
    public void callFlash(Activity activity) {
    }

    public static void runOnUiThread(Runnable r) {
        // Always posts, so even a call from the UI thread runs the task later, not inline.
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Posts the JSON body to the platform server's path and answers its reply.
     */
    static String post(String path, JSONObject body) throws Exception {
        // Reads platform_server through the PlatformSdk instance's activity, so init must have run
        // first. Blocking; call it off the UI thread.
        URL url = new URL(SystemUtils.getMetaData(getInstance().mActivity, "platform_server") + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // Each wait is capped at 5000 ms, so a dead server fails within about 5 s to connect plus
        // 5 s to read.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestProperty("Content-Type", "application/json");
        OutputStream os = conn.getOutputStream();
        os.write(body.toString().getBytes("UTF-8"));
        os.close();
        // Any status but 200 throws, e.g. "/login answered 500", and the body is not read.
        if (conn.getResponseCode() != 200) {
            throw new IllegalStateException(path + " answered " + conn.getResponseCode());
        }
        InputStream is = conn.getInputStream();
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        is.close();
        conn.disconnect();
        // Bytes are gathered whole before decoding, so a multi-byte character split across two
        // 1024-byte reads stays intact.
        return bout.toString("UTF-8");
    }

    public abstract String getPlatformId();

    public abstract String getPlatformName();

    public abstract String getPlatformVersion();

    public abstract SpecialScreen getScreenInfo();
}
