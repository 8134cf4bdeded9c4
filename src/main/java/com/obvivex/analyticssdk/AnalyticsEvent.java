/*
 * Builds analytics events from typed info objects and hands them to BaseSdk.onEvent. Each typed
 * call goes through send, which starts from the user's five fields and adds that call's own
 * key/value pairs; onLaunch alone passes no content map. A shared UserInfo, replaced by
 * updateUserInfo, is held statically. BaseInfo keeps the package name and version once its init
 * has run.
 */
package com.obvivex.analyticssdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's analytics events: each call sends one event through BaseSdk.onEvent, the info's
 * fields as its content.
 */
public class AnalyticsEvent {

    public static class UserInfo {
        /**
         * One shared instance per process; updateUserInfo swaps it, and sharedUserInfo returns
         * whichever was set last.
         */
        private static UserInfo sharedInfo = new UserInfo();

        public String userName;
        public String areaName;
        public String userRoleId;
        /**
         * An int, so an unset level goes into the content as 0, while unset String fields are
         * null.
         */
        public int userLev;
        public String vipLev;

        public static UserInfo sharedUserInfo() {
            return sharedInfo;
        }
    }

    /**
     * What every event info holds: the user it is about.
     */
    public static class EventInfo {
        /**
         * Each event info starts with its own empty user, not the shared one; callers fill it or
         * replace it.
         */
        public UserInfo user = new UserInfo();
    }

    public static class CustomInfo extends EventInfo {
    }

    public static class RegisterInfo extends EventInfo {
    }

    public static class LoginInfo extends EventInfo {
    }

    public static class PurchaseInfo extends EventInfo {
        public double payPrice;
        public double currencyNum;
        public String orderId;
    }

    public static class CurrencyInfo extends EventInfo {
        public double num;
    }

    public static class ItemInfo extends EventInfo {
        public int itemId;
        public String itemName;
        public int itemNum;
    }

    public static class TaskInfo extends EventInfo {
        public String taskName;
        public String taskType;
    }

    /**
     * Carries nothing; onLaunch does not read its argument.
     */
    public static class LaunchInfo {
    }

    /**
     * The app's package name and version, sent with every event.
     */
    public static class BaseInfo {
        public static String packageName;
        public static String versionName;

        /**
         * Until this runs, packageName and versionName are null, and SdkCore puts them into every
         * event.
         */
        public static void init(Activity activity) {
            packageName = activity.getPackageName();
            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, 0);
                versionName = info.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void updateUserInfo(UserInfo userInfo) {
        // The given instance itself is stored, so later edits by the caller show in events that
        // use the shared info.
        UserInfo.sharedInfo = userInfo;
    }

    public static void setCustomEvent(Context context, String eventId, String userId, CustomInfo info, String label) {
        // Example: eventId "e1", label "x" and userId "u7" give an event named custom whose
        // content is the five user fields plus label=x and userId=u7.
        send(context, eventId, "custom", info.user, "label", label, "userId", userId);
    }

    public static void onRegister(Context context, RegisterInfo info) {
        send(context, "register", "register", info.user);
    }

    public static void onLogin(Context context, LoginInfo info) {
        send(context, "login", "login", info.user);
    }

    public static void onRole(Context context, UserInfo userInfo) {
        send(context, "role", "role", userInfo);
    }

    public static void logout(Context context, LoginInfo info) {
        send(context, "logout", "logout", info.user);
    }

    public static void onPurchase(Context context, PurchaseInfo info) {
        send(context, "purchase", "purchase", info.user, "payPrice", info.payPrice,
                "currencyNum", info.currencyNum, "orderId", info.orderId);
    }

    public static void getCurrencyWithType(Context context, CurrencyInfo info) {
        send(context, "currency", "currency", info.user, "num", info.num);
    }

    public static void getItem(Context context, ItemInfo info) {
        send(context, "item", "item", info.user, "itemId", info.itemId, "itemName", info.itemName,
                "itemNum", info.itemNum);
    }

    public static void gameStart(Context context, UserInfo userInfo) {
        send(context, "gameStart", "gameStart", userInfo);
    }

    public static void gameTask(Context context, TaskInfo info) {
        send(context, "task", "task", info.user, "taskName", info.taskName, "taskType", info.taskType);
    }

    public static void onLaunch(Context context, LaunchInfo info) {
        BaseSdk.onEvent(context, "launch", "launch");
    }

    /**
     * The user's fields, then the given key and value pairs, as the event's content.
     */
    private static void send(Context context, String eventId, String eventName, UserInfo user, Object... pairs) {
        Map<String, Object> content = userContent(user);
        // pairs must alternate a String key and its value. An odd count throws
        // ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException, and a key
        // equal to a user field replaces that field.
        for (int i = 0; i < pairs.length; i += 2) {
            content.put((String) pairs[i], pairs[i + 1]);
        }
        BaseSdk.onEvent(context, eventId, eventName, content);
    }

    /**
     * The user's fields as an event's content.
     */
    public static Map<String, Object> userContent(UserInfo user) {
        // A fresh map on each call, so send can add to it without touching other events.
        Map<String, Object> content = new HashMap<String, Object>();
        content.put("userName", user.userName);
        content.put("areaName", user.areaName);
        content.put("userRoleId", user.userRoleId);
        content.put("userLev", user.userLev);
        content.put("vipLev", user.vipLev);
        return content;
    }
}
