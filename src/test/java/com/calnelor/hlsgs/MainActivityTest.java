/*
 * Checks MainActivity, the game screen: its splash dialog with the bundled video, how lifecycle
 * and result calls reach plugin listeners, reading manifest meta-data, and when the splash may
 * close. Tests mostly start the screen with TestSupport.startGame and read the static
 * MainActivity.mSplashDialog, so each start replaces the dialog seen by the next check. The splash
 * closes only once both the video's completion and JSBridge.hideSplash have happened, and that
 * rule is tested in both orders.
 */
package com.calnelor.hlsgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.calnelor.standin.StandInServer;

import h5.sgs.plugin.PluginListener;
import h5.sgs.plugin.PluginWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game screen and its splash. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(new File("stubs/server"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSplashShowsItsVideo() {
        MainActivity main = TestSupport.startGame(server);
        assertTrue(MainActivity.mSplashDialog.isShowing());
        VideoView video = MainActivity.mSplashDialog.findViewById(R.id.videoView);
        // The expected URI is built from the package name and the raw resource id of the splash
        // video.
        assertEquals("android.resource://com.calnelor.hlsgs/" + R.raw.splash, shadowOf(video).getVideoURIString());
        // The bridge keeps a static reference to the started activity, which the test expects to
        // be this same instance.
        assertEquals(main, JSBridge.mMainActivity);
    }

    @Test
    public void eachLifecycleCallReachesThePluginListeners() {
        List<String> heard = new ArrayList<>();
        // The empty prefix makes each heard entry just the callback name without its "on", in
        // lower case, such as "create" or "newintent".
        PluginListener listener = TestSupport.listener(heard, "");
        PluginWrapper.addListener(listener);
        // The listener is registered through a static call, so the finally block removes it even
        // when an assertion fails and later tests do not hear into this list.
        try {
            // Only prepare is called, not startGame, because the controller below must create the
            // activity itself to drive every lifecycle step.
            TestSupport.prepare(server);
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            // After setup's create, start and resume, this adds pause, stop, restart, start,
            // resume and newintent, in the order of the expected list.
            c.pause().stop().restart().resume().newIntent(new Intent());
            // the screen turns: the game screen stays and hears the change
            MainActivity before = c.get();
            Configuration turned = new Configuration(before.getResources().getConfiguration());
            // The orientation flips and width and height swap so that the new configuration looks
            // like a real rotation.
            turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
            turned.screenWidthDp = before.getResources().getConfiguration().screenHeightDp;
            turned.screenHeightDp = before.getResources().getConfiguration().screenWidthDp;
            c.configurationChange(turned);
            // The same instance must survive, which means the activity handles the change itself
            // instead of being recreated; the listener hears "configurationchanged".
            assertSame(before, c.get());
            c.get().startActivityForResult(new Intent("pick"), 5);
            // The shadow delivers the result for the pending request, which reaches
            // onActivityResult and so the listeners as "activityresult".
            shadowOf(c.get()).receiveResult(new Intent("pick"), Activity.RESULT_OK, null);
            // Empty permission and result arrays are enough, because only the forwarding to
            // listeners is checked.
            c.get().onRequestPermissionsResult(7, new String[0], new int[0]);
            c.pause().stop().destroy();
            assertEquals(List.of("create", "start", "resume", "pause", "stop", "restart", "start", "resume",
                    "newintent", "configurationchanged", "activityresult", "requestpermissionsresult", "pause", "stop", "destroy"), heard);
        } finally {
            PluginWrapper.removeListener(listener);
        }
    }

    @Test
    public void getMetaDataStrReadsTextNumbersAndTheDefault() {
        MainActivity main = TestSupport.startGame(server);
        // Three keys pass null as the default and expect the stored manifest values back as
        // strings; only the absent key returns the given default.
        assertEquals("com.calnelor.hlsgs.PrivacyActivity", MainActivity.getMetaDataStr(main, "MANI_ACTIVITY", null));
        assertEquals("1234567", MainActivity.getMetaDataStr(main, "app_id", null));
        assertEquals("true", MainActivity.getMetaDataStr(main, "user_platform_login_msg", null));
        assertEquals("none", MainActivity.getMetaDataStr(main, "absent", "none"));
    }

    @Test
    public void theSplashClosesOnlyWhenTheVideoEndedAndReadyCloseWasCalledInEitherOrder() {
        // Runs the same scenario twice, first with the video ending first and then with hideSplash
        // first; each round starts the game again, so it gets a new dialog.
        for (boolean videoFirst : new boolean[]{true, false}) {
            TestSupport.startGame(server);
            SplashDialog splash = MainActivity.mSplashDialog;
            VideoView video = splash.findViewById(R.id.videoView);
            if (videoFirst) {
                // Calls the completion listener that the video view holds directly, with no
                // player, as if playback had ended.
                shadowOf(video).getOnCompletionListener().onCompletion(null);
                // Posted work runs first, so the check sees whether the dialog has really stayed
                // up after only one of the two conditions.
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(splash.isShowing());
                JSBridge.hideSplash();
            } else {
                JSBridge.hideSplash();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(splash.isShowing());
                shadowOf(video).getOnCompletionListener().onCompletion(null);
            }
            // By now both conditions have happened, so the close runs no matter which came first.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(splash.isShowing());
        }
    }

    @Test
    public void backIsSwallowedBySplash() {
        TestSupport.startGame(server);
        // True means the dialog consumed the back key, and after idling it must still be showing.
        assertTrue(MainActivity.mSplashDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.mSplashDialog.isShowing());
    }
}
