package com.calnelor.hlsgs;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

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
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString(key, value);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Whether a script the engine received contains the text. */
    public static boolean scriptHas(String text) {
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
