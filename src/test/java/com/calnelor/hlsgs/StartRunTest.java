package com.calnelor.hlsgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calnelor.platform.template.LogoActivity;
import com.calnelor.standin.StandInServer;

import java.io.File;
import java.time.Duration;

import layaair.game.browser.ConchJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start run: from the launcher screen to the game screen, as a user would go, against the
 * stand-in server; it prints each screen and each call the engine receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunTest {

    @Test
    public void runsFromTheLogoToTheGameScreen() throws Exception {
        // The server is stopped in finally, so a failed assertion does not leave it running.
        StandInServer server = new StandInServer(new File("stubs/server"));
        try {
            TestSupport.prepare(server);

            Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
            System.out.println("screen: " + logo.getClass().getSimpleName());
            // Runs the main looper for 1.5 seconds so the logo screen's delayed start of the next
            // screen can happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            // Takes the started intent, so the next screen is built with the same extras the logo
            // passed.
            Intent next = shadowOf(logo).getNextStartedActivity();

            PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
            System.out.println("screen: " + privacy.getClass().getSimpleName());
            // Fresh preferences hold no acceptance, so the policy dialog must appear after the
            // config is fetched.
            TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog2);
            System.out.println("dialog: PrivacyDialog2, agree");
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sava_dialog_confirg).performClick();

            // The hints are expected in this order: phone state first, then storage.
            for (String perm : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
                Dialog hint = ShadowDialog.getLatestDialog();
                assertTrue(hint instanceof PermHintDlg);
                System.out.println("dialog: PermHintDlg for " + perm + ", agree");
                hint.findViewById(R.id.perm_sava_dialog_confirg).performClick();
                // The confirm click's permission request is posted, so the looper runs before the
                // request is read.
                shadowOf(Looper.getMainLooper()).idle();
                ShadowActivity.PermissionsRequest request = shadowOf(privacy).getLastRequestedPermission();
                System.out.println("request: " + request.requestedPermissions[0] + ", code " + request.requestCode);
                assertEquals(perm, request.requestedPermissions[0]);
                // While it waits for an answer, the privacy screen must not have finished.
                assertFalse(privacy.isFinishing());
                System.out.println("answer: " + perm + " granted");
                // The grant is stored before the result is delivered, so a later check of the
                // permission agrees with the answer.
                shadowOf(privacy.getApplication()).grantPermissions(perm);
                TestSupport.answerPermission(privacy, PackageManager.PERMISSION_GRANTED);
            }
            // Runs the work that follows the last answer, which starts the game screen.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(privacy).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            System.out.println("screen: " + main.getClass().getSimpleName() + ", splash shown: " + MainActivity.mSplashDialog.isShowing());
            assertTrue(MainActivity.mSplashDialog.isShowing());
            // At least one engine call is expected to contain the text "100".
            assertTrue(TestSupport.scriptHas("100"));
            // The launch event is sent off the main thread, so the test waits for the server to
            // collect it.
            TestSupport.await(() -> server.events.size() > 0);
            System.out.println("collector: " + server.events.get(0));
            assertEquals("launch", server.events.get(0).getString("id"));
            for (String call : ConchJNI.calls) {
                System.out.println("engine: " + call);
            }
        } finally {
            server.stop();
        }
    }
}
