/*
 * Static wrappers over XGPushConfig and XGPushManager for push registration, accounts, tags and
 * notification channels. Vendor push IDs and keys must be set before init, because init enables
 * other push channels and registers on a background thread. Every other method passes its
 * arguments and callback straight to the matching XGPushManager or XGPushConfig call, and results
 * arrive through the XGIOperateCallback.
 */
package com.fendelia.gametpnssdk;

import android.content.Context;
import android.net.Uri;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.fendelia.gametpnssdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TpnsSdkUtils {

    /**
     * 设置小米推送appid和appkey,在registerPush之前调用
     */
    public static void initMiPush(Context context, String appId, String appKey) {
        XGPushConfig.setMiPushAppId(context, appId);
        XGPushConfig.setMiPushAppKey(context, appKey);
    }

    /**
     * 设置OPPO推送appKey和appSecret，在registerPush之前调用
     */
    public static void initOPPOPush(Context context, String appKey,String appSecret) {
        // The appKey argument goes to the app ID setter and appSecret goes to the app key setter.
        XGPushConfig.setOppoPushAppId(context, appKey);
        XGPushConfig.setOppoPushAppKey(context, appSecret);
    }


    public static void init(final Context context, final boolean isDebug, final XGIOperateCallback xgiOperateCallback) {
        // Each call starts a new thread and returns at once; the registration result arrives only
        // through xgiOperateCallback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Debug and other-push settings are applied on the same thread just before
                // registerPush, so registration runs with them in place.
                enableDebug(context, isDebug);
                XGPushConfig.enableOtherPush(context, true);
                XGPushManager.registerPush(context, xgiOperateCallback);
            }
        }).start();
    }


    public static void unregisterPush(Context context,XGIOperateCallback xgiOperateCallback){
        XGPushManager.unregisterPush(context,xgiOperateCallback);
    }


    /**
     * 打开debug开关
     */
    private static void enableDebug(Context context, boolean isDebug) {
        // The same flag turns on both the local LogUtil output and the push SDK's debug mode.
        LogUtil.init(isDebug);
        XGPushConfig.enableDebug(context, isDebug);
    }

    /**
     * 获取token
     */
    public static String getToken(Context context) {
        return XGPushConfig.getToken(context);
    }


    /**
     * 添加或者更新账号<br>
     * 一次只能添加或者更新一个账号<br>
     *
     */
    public static void upsertAccounts(Context context, String account, XGIOperateCallback l) {

        // A one-element list under AccountType.UNKNOWN, so each call adds or updates exactly one
        // account.
        List<XGPushManager.AccountInfo> accountInfoList = new ArrayList<>();
        XGPushManager.AccountInfo unknownInfo = new XGPushManager.AccountInfo(XGPushManager.AccountType.UNKNOWN.getValue(), account);
        accountInfoList.add(unknownInfo);
        XGPushManager.upsertAccounts(context, accountInfoList, l);
    }

    /** 删除单个账号 */
    public static void delAccount(Context context, String accountType, XGIOperateCallback l) {
        // Here the account type is a single String, while delAccounts below takes a Set of Integer
        // types.
        XGPushManager.delAccount(context, accountType, l);
    }

    /** 按账号类型删除指定类型的账号 */
    public static void delAccounts(Context context, Set<Integer> accountType, XGIOperateCallback l) {
        XGPushManager.delAccounts(context, accountType, l);
    }

    /** 删除所有账号 */
    public static void clearAccounts(Context context ,XGIOperateCallback l){
        XGPushManager.clearAccounts(context, l);
    }


    /**
     * 创建渠道<br>
     *
     */
    public static void createNotificationChannel(final Context context,
                                                 String channelId, String channelName, boolean isSetAlias, boolean isSetVibration,
                                                 boolean isSetLight, Uri sound) {
        // All channel options, including a possibly null sound Uri, are passed on unchanged.
        XGPushManager.createNotificationChannel(context, channelId, channelName, isSetAlias,
                isSetVibration, isSetLight, sound);
    }

    /**
     * 清空并设置标签<br>
     *
     */
    public static void clearAndAppendTags(final Context context, String tagGroup, Set<String> tags,
                                          XGIOperateCallback l) {
        // Replaces the tags in the given tag group with the tags passed, whereas appendTags below
        // adds them without clearing.
        XGPushManager.clearAndAppendTags(context, tagGroup, tags, l);
    }

    /**
     * 追加标签<br>
     *
     */
    public static void appendTags(final Context context, String tagGroup, Set<String> tags,
                                  XGIOperateCallback l) {
        XGPushManager.appendTags(context, tagGroup, tags, l);
    }

    /**
     * 删除设备标签<br>
     *
     */
    public static void delTags(final Context context, String tagGroup, Set<String> tags,
                               XGIOperateCallback l) {
        XGPushManager.delTags(context, tagGroup, tags, l);
    }

    /**
     * 清空标签组<br>
     */
    public static void clearTags(final Context context, String tagGroup, XGIOperateCallback l) {
        XGPushManager.clearTags(context, tagGroup, l);
    }

    /**
     * 查询设备已有标签<br>
     */
    public static void queryTags(final Context context, String tagGroup, int index, int pageSize,
                                 XGIOperateCallback l) {
        // index and pageSize are passed unchanged to select which page of the device's tags is
        // returned through the callback.
        XGPushManager.queryTags(context, tagGroup, index, pageSize, l);
    }
}
