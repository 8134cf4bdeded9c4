/*
 * Checks the TpnsSdkUtils wrapper around the push SDK: registration and tokens, vendor ids,
 * accounts, tags and notification channels. Results arrive through XGIOperateCallback instances.
 * The shared callback records "ok" or "fail" followed by the data, so a whole sequence of calls
 * can be checked against one list. Account and tag calls have answered by the time they return,
 * while init answers on another thread, which the first test waits for.
 */
package com.fendelia.gametpnssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.calnelor.hlsgs.TestSupport;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TpnsSdkUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the shared callback and by the one in the first test, in arrival order.
     */
    private final List<String> answers = new ArrayList<>();
    private final XGIOperateCallback callback = new XGIOperateCallback() {
        @Override
        public void onSuccess(Object data, int flag) {
            answers.add("ok " + data);
        }

        @Override
        public void onFail(Object data, int errCode, String msg) {
            answers.add("fail " + data);
        }
    };

    @Test
    public void initRegistersOnItsOwnThreadAndTheTokenStaysUntilUnregister() throws Exception {
        Thread caller = Thread.currentThread();
        List<Thread> threads = new ArrayList<>();
        TpnsSdkUtils.init(context, true, new XGIOperateCallback() {
            public void onSuccess(Object data, int flag) {
                threads.add(Thread.currentThread());
                answers.add((String) data);
            }

            public void onFail(Object data, int errCode, String msg) {
            }
        });
        // Registration answers asynchronously, so the test polls until the token has arrived
        // before reading it.
        TestSupport.await(() -> answers.size() == 1);
        // The success callback ran on a thread other than the test's.
        assertNotEquals(caller, threads.get(0));
        // getToken returns the token that registration reported until unregisterPush clears it to
        // the empty string.
        assertEquals(answers.get(0), TpnsSdkUtils.getToken(context));
        assertEquals(32, answers.get(0).length());
        TpnsSdkUtils.unregisterPush(context, callback);
        assertEquals("", TpnsSdkUtils.getToken(context));

        TpnsSdkUtils.initMiPush(context, "mi-id", "mi-key");
        TpnsSdkUtils.initOPPOPush(context, "oppo-key", "oppo-secret");
        // The vendor ids are stored in XGPushConfig.vendorIds under miAppId, miAppKey, oppoAppId
        // and oppoAppKey.
        assertEquals("mi-id", XGPushConfig.vendorIds.get("miAppId"));
        assertEquals("mi-key", XGPushConfig.vendorIds.get("miAppKey"));
        assertEquals("oppo-key", XGPushConfig.vendorIds.get("oppoAppId"));
        assertEquals("oppo-secret", XGPushConfig.vendorIds.get("oppoAppKey"));
    }

    @Test
    public void accountsAndTagsAnswerThroughTheCallback() {
        TpnsSdkUtils.upsertAccounts(context, "player-1", callback);
        TpnsSdkUtils.delAccount(context, "0", callback);
        TpnsSdkUtils.delAccount(context, "0", callback);
        TpnsSdkUtils.upsertAccounts(context, "player-2", callback);
        TpnsSdkUtils.delAccounts(context, Set.of(0), callback);
        TpnsSdkUtils.clearAccounts(context, callback);
        // Deleting account "0" succeeds once with ok 0, and the repeat fails. The set version
        // answers with an empty list and clearAccounts with null.
        assertEquals(List.of("ok [0]", "ok 0", "fail 0", "ok [0]", "ok []", "ok null"), answers);

        answers.clear();
        TpnsSdkUtils.appendTags(context, "heroes", Set.of("a"), callback);
        TpnsSdkUtils.clearAndAppendTags(context, "heroes", Set.of("x"), callback);
        TpnsSdkUtils.appendTags(context, "heroes", Set.of("y"), callback);
        TpnsSdkUtils.appendTags(context, "heroes", Set.of("z"), callback);
        // The last two arguments act as page index and page size: page 1 with two per page over
        // [x, y, z] is [z], and after x is removed, page 0 is [y, z].
        TpnsSdkUtils.queryTags(context, "heroes", 1, 2, callback);
        TpnsSdkUtils.delTags(context, "heroes", Set.of("x"), callback);
        TpnsSdkUtils.delTags(context, "heroes", Set.of("x"), callback);
        TpnsSdkUtils.queryTags(context, "heroes", 0, 2, callback);
        TpnsSdkUtils.queryTags(context, "heroes", -1, 2, callback);
        TpnsSdkUtils.clearTags(context, "heroes", callback);
        TpnsSdkUtils.clearTags(context, "heroes", callback);
        // Deleting a tag that is already gone fails, a negative page fails, and clearing a group
        // that is already empty fails.
        assertEquals(List.of("ok [a]", "ok [x]", "ok [x, y]", "ok [x, y, z]", "ok [z]", "ok heroes", "fail heroes",
                "ok [y, z]", "fail heroes", "ok heroes", "fail heroes"), answers);
    }

    @Test
    public void createNotificationChannelMakesTheChannel() {
        TpnsSdkUtils.createNotificationChannel(context, "battle", "Battle", false, true, true, Uri.parse("content://ding"));
        // The channel is looked up by id through the system NotificationManager, so the check sees
        // what the platform holds rather than what the call returned.
        NotificationChannel channel = context.getSystemService(NotificationManager.class).getNotificationChannel("battle");
        assertNotNull(channel);
        assertEquals("Battle", channel.getName());
        // Vibration is on and the sound is the Uri given to the call.
        assertEquals(true, channel.shouldVibrate());
        assertEquals(Uri.parse("content://ding"), channel.getSound());
    }
}
