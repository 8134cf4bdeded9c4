package com.calnelor.hlsgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.calnelor.standin.StandInServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    private static final long MODIFY_TIME = 1785542400000L; // stubs/server/privacyconfig.json
    /**
     * One day in milliseconds, used to date the last denial back by one day or three.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Gives the empty-config case a directory of its own to serve from.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(new File("stubs/server"));
        TestSupport.prepare(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SharedPreferences sp() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp", Context.MODE_PRIVATE);
    }

    /**
     * Stores the acceptance flag as false, as the agree test expects after a click, so that only
     * the timestamp decides whether the policy is shown again.
     */
    private void accepted(long when) {
        sp().edit().putBoolean(PrivacyActivity.RCD_U_PRIVACY_ACCEPTED, false)
                .putLong(PrivacyActivity.RCD_U_PRIVACY_ACCEPTED_TIMESTAMP, when).commit();
    }

    /**
     * With both permissions granted there is no hint dialog, so the flow goes straight to
     * MainActivity.
     */
    private void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private PrivacyActivity open() {
        return Robolectric.buildActivity(PrivacyActivity.class).setup().get();
    }

    /**
     * Peeks rather than takes the started intent, so repeated polls do not use it up; each poll
     * also runs the main looper.
     */
    private static void awaitStarted(Activity a, Class<?> screen) throws Exception {
        TestSupport.await(() -> {
            Intent next = shadowOf(a).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(screen.getName());
        });
    }

    private static Spanned policyText() throws Exception {
        // The policy dialog appears only after the config arrives, so its text is read only once
        // the dialog is there; if it never shows, the wait fails.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog2);
        return (Spanned) ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_sava_dialog_message)).getText();
    }

    @Test
    public void withoutAnAcceptanceThePolicyShowsAndAgreeStoresItAndMovesOn() throws Exception {
        PrivacyActivity a = open();
        Spanned text = policyText();
        assertEquals(a.getString(R.string.privacy_content_2), text.toString());
        // each of the four keys is a link where it first and last stands
        assertEquals(8, text.getSpans(0, text.length(), ClickableSpan.class).length);

        long before = System.currentTimeMillis();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sava_dialog_confirg).performClick();
        // The default of true means the assertion only passes if agreeing stored false.
        assertFalse(sp().getBoolean(PrivacyActivity.RCD_U_PRIVACY_ACCEPTED, true));
        assertTrue(sp().getLong(PrivacyActivity.RCD_U_PRIVACY_ACCEPTED_TIMESTAMP, 0) >= before);
        // No permissions are granted here, so agreeing leads straight to the first permission
        // hint.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermHintDlg);
    }

    @Test
    public void anAcceptanceOlderThanModifyTimeAsksAgain() throws Exception {
        // One millisecond before the modify time is old enough for the policy to be asked again;
        // policyText's wait is the assertion.
        accepted(MODIFY_TIME - 1);
        open();
        policyText();
    }

    @Test
    public void anAcceptanceSinceModifyTimeGoesStraightOn() throws Exception {
        // An acceptance at exactly the modify time counts as current, so the boundary is
        // inclusive.
        accepted(MODIFY_TIME);
        grantAll();
        awaitStarted(open(), MainActivity.class);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrivacyDialog2);
    }

    @Test
    public void aMissingOrEmptyConfigOrAnUnreachableServerGoesStraightOn() throws Exception {
        grantAll();
        // A path the server has no file for.
        TestSupport.setMeta("privacy_config_url", server.url() + "/missing.json");
        awaitStarted(open(), MainActivity.class);
        folder.newFile("privacyconfig.json");
        StandInServer blank = new StandInServer(folder.getRoot());
        TestSupport.setMeta("privacy_config_url", blank.url() + "/privacyconfig.json");
        awaitStarted(open(), MainActivity.class);
        blank.stop();
        // With both servers stopped the config URL can no longer be reached, which is the third
        // case.
        server.stop();
        awaitStarted(open(), MainActivity.class);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrivacyDialog2);
    }

    @Test
    public void aPolicyLinkOpensItsPage() throws Exception {
        PrivacyActivity a = open();
        Spanned text = policyText();
        String key = a.getString(R.string.privacy_tips_key3);
        // The first place the key appears; the click goes to the span found there.
        int at = text.toString().indexOf(key);
        text.getSpans(at, at + key.length(), ClickableSpan.class)[0].onClick(null);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(a.getString(R.string.privacy_url_3), page.getStringExtra("url"));
    }

    @Test
    public void eachMissingPermissionGetsItsHintAndADenialOrSkipRecordsTheTime() throws Exception {
        // An acceptance dated now skips the policy, so the first dialog is the permission hint.
        accepted(System.currentTimeMillis());
        PrivacyActivity a = open();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof PermHintDlg);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.perm_desp_read_phone_state),
                ((TextView) hint.findViewById(R.id.perm_sava_dialog_message)).getText().toString());
        hint.findViewById(R.id.perm_sava_dialog_confirg).performClick();
        // The confirm button sends the system permission request with request code 100.
        assertEquals(100, shadowOf(a).getLastRequestedPermission().requestCode);
        TestSupport.answerPermission(a, PackageManager.PERMISSION_DENIED);

        // The same hint dialog stays open and shows the next permission's text after the first is
        // denied.
        assertEquals(a.getString(R.string.perm_desp_write_external_storage),
                ((TextView) hint.findViewById(R.id.perm_sava_dialog_message)).getText().toString());
        long before = System.currentTimeMillis();
        // Cancel skips the remaining request, and that stores the denial time.
        hint.findViewById(R.id.perm_sava_dialog_cancel).performClick();
        assertTrue(sp().getLong(PrivacyActivity.RCD_K_LAST_DENY_TIMESTAMP, 0) >= before);
        assertTrue(sp().getBoolean(PrivacyActivity.RCD_K_PRIVACY_ACCEPTED, false));
        awaitStarted(a, MainActivity.class);
    }

    @Test
    public void forTwoDaysAfterADenialTheHintsAreSkipped() throws Exception {
        accepted(System.currentTimeMillis());
        // A denial one day ago is within the skip period, so no hint appears and the flow starts
        // MainActivity.
        sp().edit().putLong(PrivacyActivity.RCD_K_LAST_DENY_TIMESTAMP, System.currentTimeMillis() - DAY).commit();
        awaitStarted(open(), MainActivity.class);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PermHintDlg);

        // Three days back is past the skip period, so the hint shows again when the screen is
        // opened again.
        sp().edit().putLong(PrivacyActivity.RCD_K_LAST_DENY_TIMESTAMP, System.currentTimeMillis() - 3 * DAY).commit();
        open();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof PermHintDlg);
    }
}
