/*
 * Robolectric tests for two screens. The first is WebViewActivity, which loads its url extra,
 * blocks mixed content and finishes when its close image is clicked. The second is PrivacyDialog,
 * whose content text, checkbox and agree/cancel buttons report to the listeners the test sets.
 */
package com.calnelor.hlsgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The policy page screen and the agree/cancel dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void aPolicyPageOpensWithItsCloseButtonThatFinishesIt() {
        Intent intent = new Intent().putExtra("url", "https://config.example/res/apk/privacy_policy.html");
        // setup drives the activity through create, start and resume, so the url load has been
        // requested before the asserts.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("https://config.example/res/apk/privacy_policy.html", shadowOf(page.webview2).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webview2.getSettings().getMixedContentMode());
        page.imgCloseWebView.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void privacyDialogShowsItsContentCheckboxAndButtons() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyDialog dialog = new PrivacyDialog(a);
        List<String> heard = new ArrayList<>();
        dialog.setAgreeListener(v -> heard.add("agree"));
        dialog.setCancelListener(v -> heard.add("cancel"));
        dialog.setCheckListener((b, checked) -> heard.add("checked " + checked));
        // The dialog is shown first, and its content is then set and read back while it is
        // showing.
        dialog.show();
        dialog.setPrivacyContent("policy");
        assertEquals("policy", ((TextView) dialog.findViewById(R.id.privacy_content)).getText().toString());

        // Checking the box fires the check listener, so "checked true" is heard before either
        // click.
        dialog.setCheckBoxSelect(true);
        dialog.findViewById(R.id.privacy_agree).performClick();
        dialog.findViewById(R.id.privacy_cancel).performClick();
        // The list fixes the order: the check event, then agree, then cancel, each heard exactly
        // once.
        assertEquals(List.of("checked true", "agree", "cancel"), heard);
        dialog.hideCheckBox();
        // hideCheckBox must make the ck_system checkbox GONE, not merely invisible.
        assertEquals(View.GONE, ((CheckBox) dialog.findViewById(R.id.ck_system)).getVisibility());
    }
}
