package com.calnelor.hlsgs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calnelor.standin.StandInServer;
import com.obvivex.analyticssdk.AnalyticsEvent;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import layaair.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    /**
     * A JSON fragment without braces, spliced into most call arguments; userLev and vipLev are
     * sent as text, and the first test expects userLev to come back as the number 12 but vipLev as
     * the text "3".
     */
    private static final String USER = "\"userName\":\"liubei\",\"areaName\":\"s1\",\"userRoleId\":\"r9\",\"userLev\":\"12\",\"vipLev\":\"3\"";
    /**
     * Replaced in every setUp so that events from one test never count in another.
     */
    private StandInServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(new File("stubs/server"));
        main = TestSupport.startGame(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachMagicCubeCallReachesTheCollectorAsOneEventWithTheScriptsFields() throws Exception {
        TestSupport.await(() -> server.events.size() == 2); // the launch, the resume
        JSBridge.ykMagicCube_updateInfo("{\"userName\":\"caocao\",\"userLev\":\"5\"}");
        // updateInfo changes the shared user info straight away, with no wait needed, and it sends
        // no event of its own.
        assertEquals("caocao", AnalyticsEvent.UserInfo.sharedUserInfo().userName);
        JSBridge.ykMagicCube_setCustomEvent("{\"id\":\"evt\"," + USER + "}");
        JSBridge.ykMagicCube_setCustomEvent("{\"id\":\"evt\",\"value\":\"lbl\"," + USER + "}");
        JSBridge.ykMagicCube_onRegister("{" + USER + "}");
        JSBridge.ykMagicCube_onLogin("{" + USER + "}");
        JSBridge.ykMagicCube_onRole("{" + USER + "}");
        JSBridge.ykMagicCube_logout("{" + USER + "}");
        JSBridge.ykMagicCube_onPurchase("{\"payPrice\":\"6\",\"currencyNum\":\"60\",\"orderId\":\"o1\"," + USER + "}");
        JSBridge.ykMagicCube_ybUpdate("{\"num\":\"5\"," + USER + "}");
        JSBridge.ykMagicCube_itemUpdate("{\"itemId\":\"7\",\"itemName\":\"sword\",\"num\":\"2\"," + USER + "}");
        JSBridge.ykMagicCube_gameStart("{" + USER + "}");
        JSBridge.ykMagicCube_gameTask("{\"taskName\":\"t1\",\"taskType\":\"main\"," + USER + "}");
        // Eleven calls follow the two startup events but only ten new events are awaited: the ids
        // list holds a single "evt" and index 2 carries the label, so the custom event sent
        // without a "value" is expected to produce nothing.
        TestSupport.await(() -> server.events.size() == 12);

        List<String> ids = new ArrayList<>();
        // Skips the launch and resume events at indices 0 and 1, so each fields check covers only
        // the script's events.
        for (JSONObject event : server.events.subList(2, 12)) {
            ids.add(event.getString("id"));
            JSONObject content = event.getJSONObject("content");
            assertEquals("s1", content.getString("areaName"));
            assertEquals(12, content.getInt("userLev"));
            assertEquals("3", content.getString("vipLev"));
        }
        assertEquals(List.of("evt", "register", "login", "role", "logout", "purchase", "currency", "item", "gameStart", "task"), ids);
        // Index 2 is the custom event whose "value" the collector receives as "label".
        assertEquals("lbl", server.events.get(2).getJSONObject("content").getString("label"));
        assertEquals(6.0, server.events.get(7).getJSONObject("content").getDouble("payPrice"), 0);
        assertEquals("o1", server.events.get(7).getJSONObject("content").getString("orderId"));
        assertEquals(5.0, server.events.get(8).getJSONObject("content").getDouble("num"), 0);
        assertEquals("sword", server.events.get(9).getJSONObject("content").getString("itemName"));
        // The item's "num" field from the script arrives in the content as "itemNum".
        assertEquals(2, server.events.get(9).getJSONObject("content").getInt("itemNum"));
        assertEquals("main", server.events.get(11).getJSONObject("content").getString("taskType"));
        // The package name and app version are top-level fields of the event, not part of its
        // content.
        assertEquals("com.calnelor.hlsgs", server.events.get(11).getString("packageName"));
        assertEquals("1.0", server.events.get(11).getString("appVersion"));
    }

    @Test
    public void theUpdatedUserInfoGoesWithTheNextEventWithoutContent() throws Exception {
        TestSupport.await(() -> server.events.size() == 2); // the launch, the resume
        JSBridge.ykMagicCube_updateInfo("{\"userName\":\"Sun Quan\",\"areaName\":\"Wu-1\",\"userRoleId\":\"role-0420\",\"userLev\":\"45\",\"vipLev\":\"V9\"}");
        // Pausing is the trigger for an event that has no content from the script, so it must
        // carry whatever updateInfo last stored.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        TestSupport.await(() -> server.events.size() == 3);
        JSONObject pause = server.events.get(2);
        assertEquals("pause", pause.getString("id"));
        JSONObject content = pause.getJSONObject("content");
        assertEquals("Sun Quan", content.getString("userName"));
        assertEquals("Wu-1", content.getString("areaName"));
        assertEquals("role-0420", content.getString("userRoleId"));
        // "45" was sent as text and is expected back as a number; vipLev "V9" stays text.
        assertEquals(45, content.getInt("userLev"));
        assertEquals("V9", content.getString("vipLev"));
    }

    @Test
    public void theSplashCallsShowTheTipsAndColours() throws Exception {
        TextView tips = MainActivity.mSplashDialog.findViewById(R.id.tips);
        JSBridge.setTips(new JSONArray("[\"tip one\",\"tip two\"]"));
        // 42.9 is shown as "42%", with the fraction cut off rather than rounded.
        JSBridge.loading(42.9);
        // Tips rotate on a one-second step: the first second shows the first tip with the
        // percentage, and the next second shows the second tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("tip one 42%", tips.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("tip two 42%", tips.getText().toString());

        JSBridge.setFontColor("#ff0000");
        JSBridge.bgColor("#00ff00");
        // False is expected to make the tips INVISIBLE, which keeps their space in the layout,
        // rather than GONE.
        JSBridge.showTextInfo(false);
        // The colour and visibility changes are posted to the main looper, so it has to run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, tips.getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) MainActivity.mSplashDialog.findViewById(R.id.splash_layout).getBackground()).getColor());
        assertEquals(View.INVISIBLE, tips.getVisibility());
    }

    @Test
    public void copyTextAndCallBackToJs() throws Exception {
        assertEquals(true, JSBridge.CopyText("room 8"));
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 8", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // Earlier engine calls from startup are dropped so that the callback is the first entry.
        ConchJNI.calls.clear();
        JSBridge.callBackToJs(3, "\"ok\"\\");
        // The message holds quotes and a trailing backslash, so it is escaped twice: once inside
        // the JSON with code and msg, and again when that JSON becomes a quoted string argument to
        // PluginCenter's callBack.
        assertEquals("PluginCenter.GetInstance().callBack(\"{\\\"code\\\":3,\\\"msg\\\":\\\"\\\\\\\"ok\\\\\\\"\\\\\\\\\\\"}\")", ConchJNI.calls.get(0));
    }
}
