/*
 * Checks the plugin base class that turns SDK results into script calls for the engine. Each test
 * drives a PluginUserBase through an anonymous subclass whose payForProduct(Hashtable) records its
 * table, so the string overload can be checked for what it hands on. What the engine receives is
 * read back from ConchJNI.calls, which setUp empties so every test reads from index zero.
 */
package com.elmelix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import layaair.game.browser.ConchJNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older plugin base. */
@RunWith(RobolectricTestRunner.class)
public class PluginUserBaseTest {
    /**
     * Tables received by the overridden payForProduct, in call order.
     */
    private final List<Hashtable<String, String>> paid = new ArrayList<>();
    private final PluginUserBase plugin = new PluginUserBase() {
        @Override
        public void payForProduct(Hashtable<String, String> orderInfo) {
            paid.add(orderInfo);
        }
    };

    @Before
    public void setUp() {
        // ConchJNI.calls is static, so entries left by an earlier test would shift the indexes the
        // assertions read.
        ConchJNI.calls.clear();
    }

    /**
     * For code 7 and msg ok this gives
     * PluginCenter.GetInstance().callBack("{\"code\":7,\"msg\":\"ok\"}"), with the JSON quotes
     * escaped once for the script string.
     */
    private static String script(int code, String msg) {
        return "PluginCenter.GetInstance().callBack(\"{\\\"code\\\":" + code + ",\\\"msg\\\":\\\"" + msg + "\\\"}\")";
    }

    @Test
    public void convertJsonToTableMakesEachValueTextAndNullOfNothingOrBadJson() {
        assertNull(PluginUserBase.convertJsonToTable(null));
        assertNull(PluginUserBase.convertJsonToTable(""));
        // A JSON array is not an object, so it gives null just like absent or empty text.
        assertNull(PluginUserBase.convertJsonToTable("[1]"));
        Hashtable<String, String> table = PluginUserBase.convertJsonToTable("{\"a\":\"x\",\"n\":3.5}");
        assertEquals("x", table.get("a"));
        // Numbers come back as their text, so 3.5 reads "3.5".
        assertEquals("3.5", table.get("n"));
    }

    @Test
    public void callBackToJsSendsTheEscapedScriptToTheEngine() {
        plugin.callBackToJs(7, "a\"b\\");
        // The message a"b\ is escaped twice, once for the JSON text and once for the script
        // string: the quote becomes \\\" and the backslash becomes \\\\.
        assertEquals(script(7, "a\\\\\\\"b\\\\\\\\"), ConchJNI.calls.get(0));
    }

    @Test
    public void payForProductHandsOnTheParsedTableOrAnEmptyOne() {
        plugin.payForProduct("{\"money\":6,\"productId\":\"p1\"}");
        plugin.payForProduct("not json");
        assertEquals("6", paid.get(0).get("money"));
        assertEquals("p1", paid.get(0).get("productId"));
        // Text that is not JSON still reaches the table overload, but as an empty table rather
        // than null.
        assertEquals(0, paid.get(1).size());
    }

    @Test
    public void theSdkCallbacksSendTheirCodesAndMessages() {
        plugin.initSucess(100);
        plugin.initFail(101);
        plugin.loginSucess(102);
        plugin.loginFail(105);
        plugin.loginFail(106, "cancel");
        plugin.logoutSucess(107);
        plugin.loginInvalid(108);
        plugin.exitSucess(112);
        // loginFail with a message sends that message in place of the fixed text, and loginInvalid
        // sends the same text as logoutSucess.
        assertEquals(List.of(script(100, "init sdk sucess!"), script(101, "init sdk fail!"),
                script(102, "logined sucess!"), script(105, "logined fail!"), script(106, "cancel"),
                script(107, "loginout sucess!"), script(108, "loginout sucess!"), script(112, "eixt sucess!")),
                ConchJNI.calls);
        // The callbacks only report to the script: calling initSucess and loginSucess leaves both
        // isInited and isLogined false.
        assertEquals(false, plugin.isInited() || plugin.isLogined());
    }
}
