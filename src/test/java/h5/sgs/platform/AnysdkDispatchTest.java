/*
 * Checks the logo screen and the AnysdkDispatch plugin that joins the game script to the UC SDK
 * and the platform's payment service. setUp starts the game against a StandInServer on
 * stubs/server. It clears the account and order ids held by the PaymentInterface singleton and the
 * pay and role data kept on the UC SDK object, then gets the plugin through
 * PluginWrapper.initPlugin. What reaches the script is checked with heard, which searches the
 * scripts sent to the engine for a code and message.
 */
package h5.sgs.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.calnelor.hlsgs.PrivacyActivity;
import com.calnelor.hlsgs.TestSupport;
import com.calnelor.platform.PaymentInterface;
import com.calnelor.platform.template.LogoActivity;
import com.calnelor.standin.StandInServer;

import h5.sgs.plugin.PluginWrapper;

import java.io.File;
import java.time.Duration;

import layaair.game.browser.ConchJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The logo screen, and the plugin as the script uses it. */
@RunWith(RobolectricTestRunner.class)
public class AnysdkDispatchTest {
    /**
     * An order as the script sends it; money 6 is what the pay test expects to reach UC as the
     * amount.
     */
    private static final String ORDER = "{\"out_trade_no\":\"g1\",\"productId\":\"p1\",\"productName\":\"yuanbao\",\"money\":\"6\",\"notify_url\":\"n\"}";
    private StandInServer server;
    private AnysdkDispatch plugin;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(new File("stubs/server"));
        TestSupport.startGame(server);
        // These singletons outlive each test, so leftover login, order or role state would change
        // what the next test sees.
        ReflectionHelpers.setField(PaymentInterface.getInstance(), "accountId", null);
        ReflectionHelpers.setField(PaymentInterface.getInstance(), "mOrderId", null);
        UCGameSdk.defaultSdk().payData = null;
        UCGameSdk.defaultSdk().roleData = null;
        plugin = (AnysdkDispatch) PluginWrapper.initPlugin("h5/sgs/platform/AnysdkDispatch");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean heard(int code, String msg) {
        // Matches the escaped JSON inside the script text. Code 102 with msg x looks for
        // {\"code\":102,\"msg\":\"x\"}, and a null msg looks for the code followed directly by the
        // closing brace.
        return TestSupport.scriptHas("{\\\"code\\\":" + code + (msg == null ? "}" : ",\\\"msg\\\":\\\"" + msg + "\\\"}"));
    }

    private void login() throws Exception {
        plugin.login();
        // Login answers asynchronously, so polling for code 102 makes sure the session exists
        // before the caller goes on.
        TestSupport.await(() -> heard(102, "登录成功"));
    }

    @Test
    public void theLogoShowsThenTheConsentScreenOpensUnlessItIsFinishing() {
        Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Nothing has started at 1400 ms, but 100 ms later the consent screen opens and the logo
        // finishes, so the delay ends between 1400 and 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(logo).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(logo.isFinishing());

        Activity closing = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // A logo that finishes before the delay ends starts nothing, even after the full 1500 ms.
        closing.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(closing).getNextStartedActivity());
    }

    @Test
    public void sdkInitIsHeardAndAGameIdOfZeroFailsIt() {
        // Init already ran during startGame in setUp, so its success is in the scripts.
        assertTrue(heard(100, "init sdk sucess!"));
        assertTrue(plugin.isInited());
        // With app_id set to 0 in the meta-data, running init again reports 101 and clears
        // isInited.
        TestSupport.setMeta("app_id", "0");
        AnysdkDispatch.intStaticSdk();
        assertTrue(heard(101, "init sdk fail!"));
        assertFalse(plugin.isInited());
    }

    @Test
    public void loginGivesTheScriptUcsSidThenThePlatformSession() throws Exception {
        plugin.yyblogin(2.0);
        TestSupport.await(() -> heard(102, "登录成功"));
        // Code 102 comes from the UC login step, then 603 once the platform session is made.
        assertTrue(heard(603, "logined sucess!"));
        String sid = plugin.getAccessToken();
        // UC's sid is 36 characters and differs from the platform's session id.
        assertEquals(36, sid.length());
        assertFalse(sid.equals(plugin.getSessionID()));
        // The account id 100000 returned here under amount_id is the one the pay test later sees
        // in UC's pay data.
        assertEquals("{\"amount_id\":\"100000\"}", plugin.addGetOpenIdFunction());

        // With the server stopped, the platform step fails and login reports 105.
        server.stop();
        plugin.login();
        TestSupport.await(() -> heard(105, "登录失败"));
    }

    @Test
    public void payForProductPaysThePlatformsOrderWithUcOnlyAfterLogin() throws Exception {
        plugin.payForProduct(ORDER);
        // Before login, the platform order is still created, but UC is never asked to pay.
        TestSupport.await(() -> PaymentInterface.getInstance().getOrderId() != null);
        assertNull(UCGameSdk.defaultSdk().payData);

        login();
        plugin.payForProduct(ORDER);
        TestSupport.await(() -> UCGameSdk.defaultSdk().payData != null);
        SDKParams pay = UCGameSdk.defaultSdk().payData;
        String orderId = PaymentInterface.getInstance().getOrderId();
        assertEquals("6", pay.get("amount"));
        assertEquals(orderId, pay.get("cpOrderId"));
        assertEquals("100000", pay.get("accountId"));
        assertEquals(32, ((String) pay.get("sign")).length());
        // UC gets the amount from the order's money, the platform order id, the account id, a
        // 32-character sign and a notify URL on the server with the path /notify/10018.
        assertEquals(server.url() + "/notify/10018", pay.get("notifyUrl"));
        // The script then hears code 208 with that order id as the message.
        assertTrue(heard(208, orderId));
    }

    @Test
    public void anOrderWithoutAPriceIsRefusedAndTheScriptHearsThePaymentFailed() throws Exception {
        plugin.payForProduct("{\"out_trade_no\":\"G-7783\",\"productId\":\"p1\",\"productName\":\"n\"}");
        // Without money the order is refused, and the script hears 201.
        TestSupport.await(() -> heard(201, "支付失败"));
    }

    @Test
    public void logoutAndTheRoleData() throws Exception {
        login();
        plugin.logout();
        // Logout reports 107 at once, with no wait.
        assertTrue(heard(107, "注销账号成功"));

        plugin.submitUserMessage("{\"role_id\":\"r1\",\"role_name\":\"guanyu\",\"role_lever\":\"30\",\"role_create_time\":\"1700000000\",\"server_id\":\"s1\",\"server_name\":\"one\"}");
        SDKParams role = UCGameSdk.defaultSdk().roleData;
        assertEquals("guanyu", role.get("roleName"));
        // Numeric text is parsed to long: role_lever "30" becomes 30L and role_create_time becomes
        // 1700000000L.
        assertEquals(30L, role.get("roleLevel"));
        assertEquals(1700000000L, role.get("roleCTime"));

        UCGameSdk.defaultSdk().roleData = null;
        plugin.submitUserMessage("{\"role_id\":\"r1\",\"role_lever\":\"high\",\"role_create_time\":\"1\"}");
        // A non-numeric level stops the submission: nothing reaches UC, and a message is logged
        // under PlatformSdk instead.
        assertNull(UCGameSdk.defaultSdk().roleData);
        assertEquals("数据不对uc异常", ShadowLog.getLogsForTag("PlatformSdk").get(ShadowLog.getLogsForTag("PlatformSdk").size() - 1).msg);
    }

    @Test
    public void theCallsUcDoesNotTakeCallNothing() {
        ConchJNI.calls.clear();
        String role = "{\"role_id\":\"r1\",\"type\":\"login\"}";
        plugin.switchUser();
        plugin.submitThirdMessage(role);
        plugin.createRoleMessage(role);
        plugin.submitMumuData(role);
        plugin.submitJSONThirdMessage(role);
        plugin.callQueryCertification();
        plugin.callOpenReallNameWeb();
        plugin.callUpdate();
        plugin.queryAntiaddictionTime();
        plugin.agreeUserProtoclo();
        plugin.beginCallAnitAddiction(role);
        plugin.callVideo();
        plugin.notifySdkSwitchAccountAction();
        // The main looper is idled so any posted work has run before the check that no script call
        // and no role data appeared.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConchJNI.calls.isEmpty());
        assertNull(UCGameSdk.defaultSdk().roleData);
    }

    @Test
    public void theListenerPassesEachCodeWithItsMessageAndDropsIncompleteLogins() {
        // The version string starts with a space.
        assertEquals(" 9.5.10.2_7.6.6.5", plugin.getSDKVersion());
        ConchJNI.calls.clear();
        AnysdkDispatch.sPlatformSdkListener.onCallBack(102, "{\"uid\":\"1\"}");
        AnysdkDispatch.sPlatformSdkListener.onCallBack(603, "{\"platform_openid\":\"o\"}");
        // A 102 or 603 without the fields login needs is dropped, and nothing reaches the script.
        assertTrue(ConchJNI.calls.isEmpty());
        AnysdkDispatch.sPlatformSdkListener.onCallBack(201, "x");
        AnysdkDispatch.sPlatformSdkListener.onCallBack(602, "real name");
        AnysdkDispatch.sPlatformSdkListener.onCallBack(999, "x");
        // Code 201 is reported with a fixed message instead of the text given, while 602 keeps its
        // own text.
        assertTrue(heard(201, "支付失败"));
        assertTrue(heard(602, "real name"));
        // An unknown code is still passed on, but with no msg field at all.
        assertTrue(heard(999, null));
    }
}
