/*
 * Checks PluginWrapper, the hub that creates plugins by class name, forwards lifecycle events to
 * listeners and runs work on the GL or main thread. It also checks PluginUserBase's JSON and
 * script helpers and BaseWebView's touch cooldown. Every test first calls init, which builds a
 * fresh activity, binds the hub to it and clears AnysdkDispatch's static activity.
 */
package h5.sgs.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import com.calnelor.hlsgs.TestSupport;

import h5.sgs.platform.AnysdkDispatch;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import layaair.game.browser.ConchJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The plugin hub, the plugin base and the game's web view. */
@RunWith(RobolectricTestRunner.class)
public class PluginWrapperTest {

    private Activity init() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PluginWrapper.init(a);
        AnysdkDispatch.mActivity = null;
        return a;
    }

    @Test
    public void initPluginMakesOneInstancePerNameDottedOrSlashedAndNullForAnUnknownClass() {
        init();
        Object plugin = PluginWrapper.initPlugin("h5/sgs/platform/AnysdkDispatch");
        assertTrue(plugin instanceof AnysdkDispatch);
        // Slashed and dotted names resolve to the same class and return the one instance made
        // first.
        assertSame(plugin, PluginWrapper.initPlugin("h5.sgs.platform.AnysdkDispatch"));
        // An unknown class gives null rather than an exception.
        assertNull(PluginWrapper.initPlugin("h5/sgs/platform/Missing"));
    }

    @Test
    public void listenersHearInOrderAndRunnersRunWhereTheySay() {
        init();
        List<String> heard = new ArrayList<>();
        PluginListener first = TestSupport.listener(heard, "first ");
        PluginListener second = TestSupport.listener(heard, "second ");
        PluginWrapper.addListener(first);
        PluginWrapper.addListener(second);
        // Adding the first listener again does not add a second copy: onPause reaches each
        // listener once, in the order they were first added.
        PluginWrapper.addListener(first);
        PluginWrapper.onPause();
        PluginWrapper.removeListener(first);
        PluginWrapper.removeListener(second);
        assertEquals(List.of("first pause", "second pause"), heard);

        PluginWrapper.runOnGLThread(() -> heard.add("gl"));
        // runOnGLThread has run the work by the time it returns, while runOnMainThread only posts
        // it, so "main" appears only after the looper idles.
        assertEquals("gl", heard.get(2));
        PluginWrapper.runOnMainThread(() -> heard.add("main"));
        assertEquals(3, heard.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("main", heard.get(3));
    }

    @Test
    public void getPluginConfigureReadsThePluginsOfTheManifest() {
        init();
        Hashtable<String, String> expected = new Hashtable<>();
        expected.put("PluginUser", "h5/sgs/platform/AnysdkDispatch");
        // The manifest names one plugin, PluginUser, mapped to AnysdkDispatch.
        assertEquals(expected, PluginWrapper.getPluginConfigure());
    }

    @Test
    public void convertJsonToTableMakesEachValueTextAndNullOfNothingOrBadJson() {
        assertNull(PluginUserBase.convertJsonToTable(null));
        assertNull(PluginUserBase.convertJsonToTable(""));
        assertNull(PluginUserBase.convertJsonToTable("{bad"));
        Hashtable<String, String> table = PluginUserBase.convertJsonToTable("{\"a\":\"x\",\"n\":3,\"o\":{\"k\":true}}");
        assertEquals("x", table.get("a"));
        assertEquals("3", table.get("n"));
        // A nested object comes back as its JSON text, and the integer 3 as "3".
        assertEquals("{\"k\":true}", table.get("o"));
    }

    @Test
    public void callBackToJsSendsTheEscapedScriptToTheEngine() {
        ConchJNI.calls.clear();
        PluginUserBase.callBackToJs(102, "say \"hi\" \\");
        // The message say "hi" \ is escaped once for the JSON and once for the script string, and
        // the call is wrapped in try/catch so a script error is only logged to the console.
        assertEquals("try{SDK_Bridge.NotifySdkParam(\"{\\\"code\\\":102,\\\"msg\\\":\\\"say \\\\\\\"hi\\\\\\\" \\\\\\\\\\\"}\");}"
                + "catch(e){console.log('SDK_Bridge.NotifySdkParam err: ' + e);}", ConchJNI.calls.get(0));
    }

    @Test
    public void aWebViewPressWithinTheCooldownIsDropped() throws Exception {
        BaseWebView web = new BaseWebView(init());
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0);
        web.onTouchEvent(down);
        web.onTouchEvent(down);
        // Before setTouchCd, repeated presses are not limited and no toast appears.
        assertEquals(0, ShadowToast.shownToastCount());
        // With a 200 ms cooldown, the next press starts it and the move does not count. A second
        // press within 200 ms is then refused with a toast.
        web.setTouchCd(200);
        web.onTouchEvent(down);
        web.onTouchEvent(move);
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(!web.onTouchEvent(down));
        assertEquals("web view in cd...", ShadowToast.getTextOfLatestToast());
        // After 250 ms the cooldown has passed, so the press goes through and the toast count
        // stays at 1.
        Thread.sleep(250);
        web.onTouchEvent(down);
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
