package com.calnelor.hlsgs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calnelor.standin.StandInServer;
import com.obvivex.analyticssdk.BaseSdk;
import com.obvivex.analyticssdk.SdkConfig;

import h5.sgs.platform.AnysdkDispatch;
import h5.sgs.plugin.PluginListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.BooleanSupplier;

import layaair.game.browser.ConchJNI;

/**
 * What the tests share: the app's settings pointed elsewhere, and waiting for work of other
 * threads while the main looper runs.
 */
public class TestSupport {

    public static void setMeta(String key, String value) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Writes into the package info Robolectric serves, so the app's later meta-data reads see
        // the value as text.
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString(key, value);
    }

    /**
     * Points the app's servers at the stand-in, and puts the static state of the SDKs back as a
     * new process has it; the engine's calls so far are dropped.
     */
    public static void prepare(StandInServer server) {
        setMeta("privacy_config_url", server.url() + "/privacyconfig.json");
        setMeta("analytics_host", server.url());
        setMeta("platform_server", server.url());
        // These names must match the SDK's static fields exactly. A renamed field makes
        // setStaticField fail here.
        for (String field : new String[]{"sdkEntry", "deviceIdCallback", "syncCallback", "environmentCallback"}) {
            ReflectionHelpers.setStaticField(BaseSdk.class, field, null);
        }
        ReflectionHelpers.setStaticField(BaseSdk.class, "initialized", false);
        ReflectionHelpers.setStaticField(BaseSdk.class, "userPrivacyGranted", true);
        ReflectionHelpers.setStaticField(BaseSdk.class, "requestPermissionsCount", -1);
        ReflectionHelpers.setStaticField(SdkConfig.class, "instance", null);
        // Otherwise the static activity from an earlier test would remain.
        AnysdkDispatch.mActivity = null;
        // So calls.get(0) and scriptHas only see this test's calls.
        ConchJNI.calls.clear();
    }

    /** The game screen as the app opens it, after prepare. */
    public static MainActivity startGame(StandInServer server) {
        prepare(server);
        // setup() runs create, start and resume, as the launcher would.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Answers the activity's last permission request as the system does, through its result path. */
    public static void answerPermission(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent data = new Intent();
        data.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions);
        // One result, which fits requests for a single permission as in these tests.
        data.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // Dispatched under the system's permission-result key, so the activity's own
        // onRequestPermissionsResult runs as on a device.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Posted work runs before each check, so a condition set by a posted task is seen in
            // the same round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The pause lets server and network threads progress between rounds.
            Thread.sleep(20);
        }
    }

    /** A plugin listener that notes each call by its name, after the given prefix. */
    public static PluginListener listener(List<String> heard, String name) {
        return (PluginListener) Proxy.newProxyInstance(PluginListener.class.getClassLoader(), new Class<?>[]{PluginListener.class},
                (proxy, method, args) -> {
                    // Object methods are answered here, by identity, so removeListener can find
                    // the proxy and they are not noted as calls.
                    switch (method.getName()) {
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return name;
                    }
                    // substring(2) drops "on": onCreate with prefix "a" notes "acreate".
                    heard.add(name + method.getName().substring(2).toLowerCase());
                    return null;
                });
    }

    /** Whether a script the engine received contains the text. */
    public static boolean scriptHas(String text) {
        // Reads under the ConchJNI class lock, so writers holding that lock cannot change the list
        // mid-loop.
        synchronized (ConchJNI.class) {
            for (String call : ConchJNI.calls) {
                if (call.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
