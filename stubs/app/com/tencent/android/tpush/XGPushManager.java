/*
 * Part of the replacement for Tencent TPNS (com.tencent.android.tpush), which no registry
 * serves: the push service is not reached; the work is done on this device.
 */
package com.tencent.android.tpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Registration, the accounts and the tag groups of this device; each answer comes through the
 * callback.
 */
public class XGPushManager {
    private static final Map<String, AccountInfo> accounts = new HashMap<>();
    private static final Map<String, Set<String>> tagGroups = new HashMap<>();

    public enum AccountType {
        UNKNOWN(0);

        private final int value;

        AccountType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class AccountInfo {
        public final int accountType;
        public final String accountName;

        public AccountInfo(int accountType, String accountName) {
            this.accountType = accountType;
            this.accountName = accountName;
        }
    }

    /** Gives the device a token, kept until unregisterPush. */
    public static synchronized void registerPush(Context context, XGIOperateCallback callback) {
        if (XGPushConfig.token.isEmpty()) {
            XGPushConfig.token = UUID.randomUUID().toString().replace("-", "");
        }
        // The callback runs at once on the caller's thread, before registerPush returns, unlike
        // TPNS, which answers later, once its push server has replied.
        callback.onSuccess(XGPushConfig.token, 0);
    }

    public static synchronized void unregisterPush(Context context, XGIOperateCallback callback) {
        XGPushConfig.token = "";
        callback.onSuccess(null, 0);
    }

    /** Accounts are kept by type: a new account of a type replaces the old one. */
    public static synchronized void upsertAccounts(Context context, List<AccountInfo> list, XGIOperateCallback callback) {
        for (AccountInfo info : list) {
            accounts.put(String.valueOf(info.accountType), info);
        }
        callback.onSuccess(new ArrayList<>(accounts.keySet()), 0);
    }

    public static synchronized void delAccount(Context context, String accountType, XGIOperateCallback callback) {
        answer(callback, accounts.remove(accountType) != null, accountType);
    }

    public static synchronized void delAccounts(Context context, Set<Integer> accountTypes, XGIOperateCallback callback) {
        for (Integer type : accountTypes) {
            accounts.remove(String.valueOf(type));
        }
        callback.onSuccess(new ArrayList<>(accounts.keySet()), 0);
    }

    public static synchronized void clearAccounts(Context context, XGIOperateCallback callback) {
        accounts.clear();
        callback.onSuccess(null, 0);
    }

    public static void createNotificationChannel(Context context, String channelId, String channelName,
                                                 boolean isSetAlias, boolean isSetVibration, boolean isSetLight, Uri sound) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableVibration(isSetVibration);
        channel.enableLights(isSetLight);
        channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    public static synchronized void clearAndAppendTags(Context context, String tagGroup, Set<String> tags, XGIOperateCallback callback) {
        tagGroups.remove(tagGroup);
        appendTags(context, tagGroup, tags, callback);
    }

    public static synchronized void appendTags(Context context, String tagGroup, Set<String> tags, XGIOperateCallback callback) {
        Set<String> group = tagGroups.get(tagGroup);
        if (group == null) {
            group = new LinkedHashSet<>();
            tagGroups.put(tagGroup, group);
        }
        group.addAll(tags);
        callback.onSuccess(new ArrayList<>(group), 0);
    }

    public static synchronized void delTags(Context context, String tagGroup, Set<String> tags, XGIOperateCallback callback) {
        Set<String> group = tagGroups.get(tagGroup);
        answer(callback, group != null && group.removeAll(tags), tagGroup);
    }

    public static synchronized void clearTags(Context context, String tagGroup, XGIOperateCallback callback) {
        answer(callback, tagGroups.remove(tagGroup) != null, tagGroup);
    }

    /** Answers page index (from 0) of pageSize tags of the group. */
    public static synchronized void queryTags(Context context, String tagGroup, int index, int pageSize, XGIOperateCallback callback) {
        if (index < 0 || pageSize <= 0) {
            callback.onFail(tagGroup, -1, "bad page " + index + "/" + pageSize);
            return;
        }
        List<String> tags = new ArrayList<>(tagGroups.containsKey(tagGroup) ? tagGroups.get(tagGroup) : new LinkedHashSet<String>());
        int from = Math.min(index * pageSize, tags.size());
        callback.onSuccess(new ArrayList<>(tags.subList(from, Math.min(from + pageSize, tags.size()))), 0);
    }

    private static void answer(XGIOperateCallback callback, boolean done, String what) {
        if (done) {
            callback.onSuccess(what, 0);
        } else {
            callback.onFail(what, -1, "not found: " + what);
        }
    }
}
