/*
 * Checks the lifecycle of the BaseSdk analytics client against a StandInServer serving
 * stubs/server. Settings made before init take effect once init runs, and queued device-id
 * callbacks fire then. init sends a launch event on the calling thread, fills the Information it
 * reports and ignores later calls. setUp runs TestSupport.prepare on the server and builds a fresh
 * activity, and tests that need a second init to take effect call prepare again first. The last
 * tests cover the privacy gate on device ids and the phone-state request on API 23 to 28.
 */
package com.obvivex.analyticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.calnelor.hlsgs.TestSupport;
import com.calnelor.standin.StandInServer;
import com.obvivex.analyticssdk.util.SdkPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaseSdkTest {
    private StandInServer server;
    private Activity activity;
    /**
     * Device ids handed to getDeviceId's callback, in call order.
     */
    private final List<String> ids = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(new File("stubs/server"));
        TestSupport.prepare(server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void callsBeforeInitTakeEffectAfterItAndInitRunsOnce() throws Exception {
        BaseSdk.getDeviceId(activity, ids::add);
        BaseSdk.setEnvironment(activity, "prod");
        BaseSdk.synchronizationSend(true);
        BaseSdk.onEvent(activity, "early");
        BaseSdk.onResume(activity);
        // No Information exists before init, so callers get null, and the queued getDeviceId has
        // not answered yet.
        assertNull(BaseSdk.getInformation(activity));
        assertTrue(ids.isEmpty());

        // A null custom id makes the SDK derive its own device id.
        BaseSdk.init(activity, null, server.url());
        // sent on this thread: the launch is there at once
        assertEquals(1, server.events.size());
        // Only the launch event has reached the server. It carries the environment set before
        // init, and the queued getDeviceId callback has received the same id the launch used.
        assertEquals("launch", server.events.get(0).getString("id"));
        assertEquals("prod", server.events.get(0).getString("environment"));
        assertEquals(ids.get(0), server.events.get(0).getString("deviceId"));
        Information info = BaseSdk.getInformation(activity);
        assertEquals(ids.get(0), info.getDeviceId());
        assertEquals("Android", info.getDeviceOS());
        assertEquals("1.0", info.getAppVersionName());
        assertNotNull(info.getDevicePixel());

        // A second init, even with a custom id, changes nothing: the only events after it are the
        // resume and pause at indexes 1 and 2.
        BaseSdk.init(activity, "other", server.url());
        BaseSdk.onResume(activity);
        BaseSdk.onPause(activity);
        assertEquals(3, server.events.size());
        assertEquals("resume", server.events.get(1).getString("id"));
        assertEquals("pause", server.events.get(2).getString("id"));
    }

    @Test
    public void theInformationHoldsTheCarrierAndTheNetwork() {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("China Mobile");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // Robolectric's NetworkInfo has no name of its own
        // Set before init so the Information collected at init sees a connected WIFI network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        BaseSdk.init(activity, null, server.url());
        Information info = BaseSdk.getInformation(activity);
        assertEquals("China Mobile", info.getDeviceCarrier());
        assertEquals("WIFI", info.getDeviceNetwork());
    }

    @Test
    public void theDeviceIdIsTheCustomOneOrTheSameOnEveryCall() {
        BaseSdk.init(activity, null, server.url());
        BaseSdk.getDeviceId(activity, ids::add);
        BaseSdk.getDeviceId(activity, ids::add);
        assertNotNull(ids.get(0));
        // Without a custom id, every call returns the same id.
        assertEquals(ids.get(0), ids.get(1));

        // Prepared again so the next init takes effect and its custom id replaces the derived one.
        TestSupport.prepare(server);
        BaseSdk.init(activity, "custom-7", server.url());
        BaseSdk.getDeviceId(activity, ids::add);
        assertEquals("custom-7", ids.get(2));
    }

    @Test
    public void withoutPrivacyNoIdIsReadUntilTheUserAgrees() {
        BaseSdk.initWithoutPrivacy(activity, null, server.url());
        BaseSdk.getDeviceId(activity, ids::add);
        BaseSdk.getUserPrivacy(activity);
        BaseSdk.getDeviceId(activity, ids::add);
        // Before getUserPrivacy, the callback receives null; afterwards it receives a real id.
        assertNull(ids.get(0));
        assertNotNull(ids.get(1));
    }

    @Test
    public void onAndroid6To9InitAsksForThePhoneStateAsTheCountAllows() {
        // API 28 lies in the range where init asks for READ_PHONE_STATE at runtime.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            // A count of 1 allows one request: init asks with request code 111 and stays
            // unfinished until the result arrives.
            BaseSdk.setRequestPermissionsCount(1);
            BaseSdk.init(activity, null, server.url());
            assertEquals(111, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertFalse(BaseSdk.initialized);
            BaseSdk.onRequestPermissionsResult(activity, 111, new String[]{Manifest.permission.READ_PHONE_STATE},
                    new int[]{PackageManager.PERMISSION_DENIED});
            // The denial spends the count, so the stored permissionCount drops to 0 (the -100
            // default would show only if the key were missing), and init then completes.
            assertEquals(0, SdkPreferences.getInt(activity, "permissionCount", -100));
            assertTrue(BaseSdk.initialized);

            // the one denial allowed is spent: the next start does not ask
            TestSupport.prepare(server);
            // Although the count is set to 1 again, the new activity is not asked and init
            // finishes at once.
            BaseSdk.setRequestPermissionsCount(1);
            Activity next = Robolectric.buildActivity(Activity.class).setup().get();
            BaseSdk.init(next, null, server.url());
            assertNull(shadowOf(next).getLastRequestedPermission());
            assertTrue(BaseSdk.initialized);
        } finally {
            // Done in finally so a failing assertion cannot leave the static SDK_INT at 28 for
            // other tests.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
