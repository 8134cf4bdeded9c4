/*
 * Checks WXBridge's requests to the WeChat SDK: launching a mini program built from the script's
 * JSON, and sharing a base64 data-URL image to a chat. setUp creates the SDK object through
 * initApi and then wraps it in a proxy that forwards every call and records each sendReq request
 * followed by the SDK's answer in sent. An argument without the data-URL prefix sends nothing and
 * leaves a StringIndexOutOfBoundsException in the log.
 */
package com.calnelor.hlsgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Base64;

import com.calnelor.standin.StandInServer;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WXBridgeTest {
    private StandInServer server;
    /**
     * Holds pairs in order: each sent request followed by the answer sendReq returned.
     */
    private final List<Object> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(new File("stubs/server"));
        TestSupport.startGame(server);
        // Cleared first so that initApi creates a new SDK object instead of keeping one from an
        // earlier test.
        WXBridge.api = null;
        WXBridge.initApi();
        IWXAPI real = WXBridge.api;
        // the WeChat SDK as it is, each request it is sent and its answer noted
        WXBridge.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    Object answer = method.invoke(real, args);
                    if (method.getName().equals("sendReq")) {
                        sent.add(args[0]);
                        sent.add(answer);
                    }
                    return answer;
                });
    }

    @After
    public void tearDown() {
        // Cleared so the proxy, which holds this test's sent list, does not outlive the test.
        WXBridge.api = null;
        server.stop();
    }

    @Test
    public void theMiniProgramRequestIsBuiltFromTheScriptsInput() {
        WXBridge.SubscribeMiniProgramMsg("{\"userName\":\"gh_123\",\"path\":\"pages/index?x=1\"}");
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent.get(0);
        assertEquals("gh_123", req.userName);
        assertEquals("pages/index?x=1", req.path);
        // The request uses the release type of mini program.
        assertEquals(WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE, req.miniprogramType);
        // The SDK's answer to this request is expected to be false.
        assertEquals(false, sent.get(1));
    }

    @Test
    public void anImageIsSharedToAChatAndAnArgumentWithoutThePrefixIsDropped() {
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 300 by 200 PNG, sent with the data URL prefix the bridge expects.
        WXBridge.shareBase64ImgToWX("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // The scene is a chat session, and the transaction id starts with "img".
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.transaction.startsWith("img"));
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertTrue(req.message.thumbData.length > 0);

        // The argument is shorter than the prefix, so nothing is sent: the size stays at the first
        // request and its answer, and the exception is logged under the WXBridge tag instead of
        // being thrown.
        WXBridge.shareBase64ImgToWX("short");
        assertEquals(2, sent.size());
        assertTrue(ShadowLog.getLogsForTag("WXBridge").get(0).throwable instanceof StringIndexOutOfBoundsException);
    }
}
