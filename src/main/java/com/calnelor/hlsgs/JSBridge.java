/*
 * Static methods that drive the splash dialog, send results into the script runtime through
 * ConchJNI.RunJS, report analytics events and copy text to the clipboard. The splash methods never
 * touch the dialog directly: each posts a Runnable to m_Handler, and that Runnable changes
 * MainActivity.mSplashDialog on the main thread. Each ykMagicCube_ method turns its JSON string
 * into a Hashtable with PluginUserBase.convertJsonToTable. It then copies string and number fields
 * into an AnalyticsEvent info object and passes it, usually with mMainActivity, to the matching
 * AnalyticsEvent call. mMainActivity is the shared state here, read by the analytics methods and
 * by CopyText.
 */
package com.calnelor.hlsgs;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obvivex.analyticssdk.AnalyticsEvent;
import com.elmelix.plugin.PluginUserBase;

import java.io.IOException;
import java.util.Hashtable;

import layaair.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {

    public static final String TAG = "hlsgs";
    /**
     * Bound to the main looper, so posted Runnables run on the UI thread in posting order
     * whichever thread calls in, and the dialog is read when each Runnable runs, not when it is
     * posted.
     */
    public static Handler m_Handler =  new Handler(Looper.getMainLooper());

    /**
     * Null until assigned elsewhere; the analytics methods pass it on as it is, and CopyText reads
     * its application context.
     */
    public static Activity mMainActivity = null;


    /**
     * readyClose and dismissSplash share one Runnable, so no other posted splash update can run
     * between them.
     */
    public static void hideSplash()
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.readyClose();
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    /**
     * The string is parsed only when the Runnable runs, so a value Color.parseColor rejects, such
     * as "red2", throws IllegalArgumentException on the main thread rather than in the caller.
     */
    public static void setFontColor(final String color)
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
            }
        });
    }

    /**
     * The JSONArray is read on the main thread at run time, not at call time; a JSONException
     * there is printed and the dialog's tips are left unchanged.
     */
    public static void setTips(final JSONArray tips)
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] tipsSrt = new String[tips.length()];
                    for(int i=0;i<tips.length();i++){
                        tipsSrt[i] = tips.getString(i);
                    }
                    MainActivity.mSplashDialog.setTips(tipsSrt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same parsing rule as setFontColor; "#000000" gives opaque black.
     */
    public static void bgColor(final String color)
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
            }
        });
    }

    /**
     * The cast truncates toward zero, so 42.9 shows as 42 and -0.5 as 0; the value is not clamped
     * here.
     */
    public static void loading(final double percent)
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setPercent((int)percent);
            }
        });
    }
    public static void showTextInfo(final boolean show)
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.showTextInfo(show);
            }
        });
    }

    /**
     * Runs on the calling thread, unlike the splash methods, and turns code and msg into one JSON
     * string that becomes the single argument of PluginCenter.GetInstance().callBack. Any
     * exception is printed and swallowed, so the caller gets no sign of failure.
     */
    public static void callBackToJs(int code, String msg) {
        try {
            Log.d(JSBridge.TAG, "callbacktojs 1");
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("code", code);
            jsonObj.put("msg", msg);
            String jsonStr = jsonObj.toString();
            // Doubles each backslash, then escapes each double quote, so the JSON fits inside the
            // quoted argument; {"code":0} becomes {\"code\":0}.
            String jsonReplace = jsonStr.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\"");
            String jsCmd = String.format("PluginCenter.GetInstance().callBack(\"%s\")", jsonReplace);
            Log.d(JSBridge.TAG, "jsCmd=" + jsCmd);
            ConchJNI.RunJS(jsCmd);
            Log.d(JSBridge.TAG, "callbacktojs 2");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keys in the incoming JSON for the event id and its label.
     */
    private static final String MAGIC_CUBE_KEY_ID = "id";
    private static final String MAGIC_CUBE_KEY_VALUE = "value";
    /**
     * Both id and value must be present, or the event is logged and dropped; userId is always
     * passed as null and value becomes the label. Only null input is rejected here, so an empty
     * string still reaches convertJsonToTable.
     */
    public static void ykMagicCube_setCustomEvent(String jsonParam){
        Log.v(JSBridge.TAG, "magic cube custom event 1 param=" + jsonParam);
        if (jsonParam == null) {
            return;
        }
        Hashtable table = PluginUserBase.convertJsonToTable(jsonParam);
        String id = (String)table.get(MAGIC_CUBE_KEY_ID);
        String label = (String)table.get(MAGIC_CUBE_KEY_VALUE);
        if(id == null || label == null) {
            Log.v(JSBridge.TAG, "magic cube custom event 2 err");
            return;
        }
        String userId = null;
        AnalyticsEvent.CustomInfo customInfo = new AnalyticsEvent.CustomInfo();
        customInfo.user.areaName = (String)table.get("areaName");
        customInfo.user.vipLev = (String)table.get("vipLev");
        // Each value is cast to String, so a non-String entry throws ClassCastException;
        // Integer.parseInt throws NumberFormatException when userLev is absent or not an integer
        // such as "12a", nothing here catches it, and no event is sent.
        customInfo.user.userLev = Integer.parseInt((String)table.get("userLev"));
        customInfo.user.userRoleId = (String)table.get("userRoleId");
        AnalyticsEvent.setCustomEvent(mMainActivity, id, userId, customInfo, label);
    }
    /**
     * Like setCustomEvent, this only rejects null input; userLev follows the same parsing rule,
     * and a fresh RegisterInfo is filled on every call.
     */
    public static void ykMagicCube_onRegister(String jsonParam){
        Log.v(JSBridge.TAG, "magic cube onregister 1 info=" + jsonParam);
        if (jsonParam == null) {
            return;
        }
        Hashtable table = PluginUserBase.convertJsonToTable(jsonParam);

        AnalyticsEvent.RegisterInfo registerInfo = new AnalyticsEvent.RegisterInfo();
        registerInfo.user.areaName = (String)table.get("areaName");
        registerInfo.user.userLev = Integer.parseInt((String)table.get("userLev"));
        registerInfo.user.userName = (String)table.get("userName");
        registerInfo.user.vipLev = (String)table.get("vipLev");
        AnalyticsEvent.onRegister(mMainActivity, registerInfo);
    }

    /**
     * From here on each handler also returns early on an empty string before parsing.
     */
    public static void ykMagicCube_onLogin(String jsonParam){
        Log.v(JSBridge.TAG, "magic cube onlogin 1 param=" + jsonParam);
        if (jsonParam == null || "".equals(jsonParam)) {
            return;
        }
        Hashtable table = PluginUserBase.convertJsonToTable(jsonParam);

        AnalyticsEvent.LoginInfo loginInfo = new AnalyticsEvent.LoginInfo();
        loginInfo.user.areaName = (String)table.get("areaName");
        loginInfo.user.userLev = Integer.parseInt((String)table.get("userLev"));
        loginInfo.user.userName = (String)table.get("userName");
        loginInfo.user.vipLev = (String)table.get("vipLev");
        loginInfo.user.userRoleId = (String)table.get("userRoleId");
        AnalyticsEvent.onLogin(mMainActivity, loginInfo);
    }

    /**
     * Writes into the object returned by AnalyticsEvent.UserInfo.sharedUserInfo() instead of a new
     * one, as gameStart and updateInfo also do.
     */
    public static void ykMagicCube_onRole(String jsonParam){
        Log.v(JSBridge.TAG, "magic cube onRole 1 param=" + jsonParam);
        if (jsonParam == null || "".equals(jsonParam)) {
            return;
        }
        Hashtable table = PluginUserBase.convertJsonToTable(jsonParam);

        AnalyticsEvent.UserInfo userInfo = AnalyticsEvent.UserInfo.sharedUserInfo();
        userInfo.userName = (String)table.get("userName");
        userInfo.areaName = (String)table.get("areaName");
        userInfo.userRoleId = (String)table.get("userRoleId");
        userInfo.userLev = Integer.parseInt((String)table.get("userLev"));
        userInfo.vipLev = (String)table.get("vipLev");
        AnalyticsEvent.onRole(mMainActivity, userInfo);
    }

    /**
     * Fills the same LoginInfo fields as onLogin but reports them through AnalyticsEvent.logout.
     */
    public static void ykMagicCube_logout(String jsonParam){
        Log.v(JSBridge.TAG, "magic cube logout 1 param=" + jsonParam);
        if (jsonParam == null || "".equals(jsonParam)) {
            return;
        }
        Hashtable table = PluginUserBase.convertJsonToTable(jsonParam);

        AnalyticsEvent.LoginInfo loginInfo = new AnalyticsEvent.LoginInfo();
        loginInfo.user.areaName = (String)table.get("areaName");
        loginInfo.user.userLev = Integer.parseInt((String)table.get("userLev"));
        loginInfo.user.userName = (String)table.get("userName");
        loginInfo.user.vipLev = (String)table.get("vipLev");
        loginInfo.user.userRoleId = (String)table.get("userRoleId");
        AnalyticsEvent.logout(mMainActivity, loginInfo);
    }

    public static void ykMagicCube_onPurchase(String jsonParam){
        Log.v(JSBridge.TAG, "magic cube onPurchase 1 param=" + jsonParam);
        if (jsonParam == null || "".equals(jsonParam)) {
            return;
        }
        Hashtable table = PluginUserBase.convertJsonToTable(jsonParam);

        AnalyticsEvent.PurchaseInfo purchaseInfo = new AnalyticsEvent.PurchaseInfo();
        purchaseInfo.user.userName = (String)table.get("userName");
        purchaseInfo.user.userLev = Integer.parseInt((String)table.get("userLev"));
        purchaseInfo.user.vipLev = (String)table.get("vipLev");
        purchaseInfo.user.areaName = (String)table.get("areaName");
        purchaseInfo.user.userRoleId = (String)table.get("userRoleId");
        // Double.parseDouble turns "6.00" into 6.0 and throws NullPointerException when the key is
        // missing; orderId is passed through as text.
        purchaseInfo.payPrice = Double.parseDouble((String)table.get("payPrice"));
        purchaseInfo.currencyNum = Double.parseDouble((String)table.get("currencyNum"));
        purchaseInfo.orderId = (String)table.get("orderId");
        AnalyticsEvent.onPurchase(mMainActivity, purchaseInfo);
    }

    public static void ykMagicCube_ybUpdate(String jsonParam){
        Log.v(JSBridge.TAG, "magic cube ybUpdate 1 param=" + jsonParam);
        if (jsonParam == null || "".equals(jsonParam)) {
            return;
        }
        Hashtable table = PluginUserBase.convertJsonToTable(jsonParam);

        AnalyticsEvent.CurrencyInfo currencyInfo = new AnalyticsEvent.CurrencyInfo();
        currencyInfo.user.userName = (String)table.get("userName");
        currencyInfo.user.userLev = Integer.parseInt((String)table.get("userLev"));
        currencyInfo.user.vipLev = (String)table.get("vipLev");
        currencyInfo.user.areaName = (String)table.get("areaName");
        // The key num becomes the currency amount as a double; this event reads no userRoleId.
        currencyInfo.num = Double.parseDouble((String)table.get("num"));
        AnalyticsEvent.getCurrencyWithType(mMainActivity, currencyInfo);
    }

    public static void ykMagicCube_itemUpdate(String jsonParam){
        Log.v(JSBridge.TAG, "magic cube itemUpdate 1 param=" + jsonParam);
        if (jsonParam == null || "".equals(jsonParam)) {
            return;
        }
        Hashtable table = PluginUserBase.convertJsonToTable(jsonParam);

        AnalyticsEvent.ItemInfo itemInfo = new AnalyticsEvent.ItemInfo();
        itemInfo.user.userName = (String)table.get("userName");
        itemInfo.user.userLev = Integer.parseInt((String)table.get("userLev"));
        itemInfo.user.vipLev = (String)table.get("vipLev");
        itemInfo.user.areaName = (String)table.get("areaName");
        // itemId and num must both parse as int, so "3" works but "3.0" throws
        // NumberFormatException; here num fills itemNum.
        itemInfo.itemId = Integer.parseInt((String)table.get("itemId"));
        itemInfo.itemName = (String)table.get("itemName");
        itemInfo.itemNum = Integer.parseInt((String)table.get("num"));
        Log.v(JSBridge.TAG, "magic cube itemUpdate 2 mMainActivity=" + mMainActivity);
        AnalyticsEvent.getItem(mMainActivity, itemInfo);
    }

    /**
     * Fills the same fields as onRole; the second log line runs only if gameStart returns
     * normally.
     */
    public static void ykMagicCube_gameStart(String jsonParam){
        Log.v(JSBridge.TAG, "magic cube gameStart 1 param=" + jsonParam);
        if (jsonParam == null || "".equals(jsonParam)) {
            return;
        }
        Hashtable table = PluginUserBase.convertJsonToTable(jsonParam);

        AnalyticsEvent.UserInfo userInfo = AnalyticsEvent.UserInfo.sharedUserInfo();
        userInfo.userName = (String)table.get("userName");
        userInfo.areaName = (String)table.get("areaName");
        userInfo.userRoleId = (String)table.get("userRoleId");
        userInfo.userLev = Integer.parseInt((String)table.get("userLev"));
        userInfo.vipLev = (String)table.get("vipLev");
        AnalyticsEvent.gameStart(mMainActivity, userInfo);
        Log.v(JSBridge.TAG, "magic cube gameStart 1 mMainActivity=" + mMainActivity);
    }

    public static void ykMagicCube_gameTask(String jsonParam){
        Log.v(JSBridge.TAG, "magic cube gameTask 1 param=" + jsonParam);
        if (jsonParam == null || "".equals(jsonParam)) {
            return;
        }
        Hashtable table = PluginUserBase.convertJsonToTable(jsonParam);

        AnalyticsEvent.TaskInfo taskInfo = new AnalyticsEvent.TaskInfo();
        taskInfo.user.userName = (String)table.get("userName");
        taskInfo.user.userLev = Integer.parseInt((String)table.get("userLev"));
        taskInfo.user.vipLev = (String)table.get("vipLev");
        taskInfo.user.areaName = (String)table.get("areaName");
        // taskName and taskType are passed as raw strings and are null when absent.
        taskInfo.taskName = (String)table.get("taskName");
        taskInfo.taskType = (String)table.get("taskType");
        AnalyticsEvent.gameTask(mMainActivity, taskInfo);
    }

    /**
     * The only handler here that does not pass mMainActivity; it just updates the sharedUserInfo()
     * object through updateUserInfo.
     */
    public static void ykMagicCube_updateInfo(String jsonParam){
        Log.v(JSBridge.TAG, "magic cube updateInfo 1 param=" + jsonParam);
        if (jsonParam == null || "".equals(jsonParam)) {
            return;
        }
        Hashtable table = PluginUserBase.convertJsonToTable(jsonParam);
        AnalyticsEvent.UserInfo userInfo = AnalyticsEvent.UserInfo.sharedUserInfo();
        userInfo.userName = (String)table.get("userName");
        userInfo.areaName = (String)table.get("areaName");
        userInfo.userRoleId = (String)table.get("userRoleId");
        userInfo.userLev = Integer.parseInt((String)table.get("userLev"));
        userInfo.vipLev = (String)table.get("vipLev");
        AnalyticsEvent.updateUserInfo(userInfo);
    }

    /**
     * Overwritten on each CopyText call and kept afterward; no other method reads them.
     */
    private static ClipboardManager cm =null;
    private static ClipData mClipData;
    /**
     * Any exception, including the NullPointerException from a null mMainActivity, yields false,
     * so false does not say why. The clip is plain text labelled "Label" and replaces what the
     * clipboard held.
     */
    public static boolean CopyText(String text) throws IOException {
        try {
            cm = (ClipboardManager) mMainActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            mClipData = ClipData.newPlainText("Label", text);
            cm.setPrimaryClip(mClipData);
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
