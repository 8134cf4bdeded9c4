/*
 * Base user plugin that SDK-specific subclasses override; most SDK hooks here are empty or return
 * fixed values. Incoming JSON strings become string Hashtables before they reach
 * configDeveloperInfo, then initSdk, or payForProduct. Results flow back to the page through the
 * success and fail helpers, which update the init or login flag where relevant and then call
 * callBackToJs to hand code and message to ConchJNI. Activity, context, debug flag and init flag
 * are static, so all instances share them, and the last instance built with a Context sets the
 * first two.
 */
package h5.sgs.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Iterator;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;

public class PluginUserBase implements InterfaceUser {
    /**
     * Set only by the Context constructor, which casts the context to Activity, so a non-Activity
     * context throws ClassCastException.
     */
    protected static Activity mActivity = null;
    protected static Context mContext = null;
    protected InterfaceUser mAdapter = null;
    protected static String TAG = "PluginUserBase";
    protected static boolean isDebug;
    protected static boolean mInited = false;
    protected boolean mLogined = false;
    /**
     * The no-arg constructor, which PluginWrapper.initPlugin uses, leaves mActivity, mContext and
     * mAdapter as they were.
     */
    public PluginUserBase() {
    }

    public PluginUserBase(Context pContext) {
        mActivity = (Activity) pContext;
        mContext = pContext;
        mAdapter = this;
    }

    /**
     * Returns null for null or empty input, and also on any parse failure, because the partly
     * filled table is discarded. Otherwise every top-level key is kept with its value coerced to
     * text by getString; e.g. {"id":12,"on":true} gives id→"12" and on→"true". Each pair is also
     * logged at verbose level.
     */
    public static Hashtable<String,String> convertJsonToTable(String pJsonStr){
        if (pJsonStr == null || "".equals(pJsonStr))
            return null;
        Hashtable<String,String> hashtable = null;
        try {
            hashtable = new Hashtable<>();
            JSONObject pObj = new JSONObject(pJsonStr);
            Log.v("convertJsonToTable", "convert json 1");
            for (Iterator iter = pObj.keys(); iter.hasNext();) {
                String key = (String) iter.next();
                hashtable.put(key,pObj.getString(key));
                Log.v("convertJsonToTable", String.format("convert json 2 k,v %s:%s",key,pObj.getString(key)));
            }
        } catch (Exception e) {
            hashtable = null;
            e.printStackTrace();
        }
        return hashtable;
    }

    // ----------------------------------------------------
    // 调试日志输出
    // ----------------------------------------------------
    protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }
    protected static void LogD(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }

    public void showDebugMsgBox(String pstr){
        if(isDebug){
            showMsgBox(pstr);
        }
    }

    /**
     * The toast is posted through PluginWrapper.runOnMainThread and uses the static mContext, so a
     * Context-built instance must exist first.
     */
    public void showMsgBox(final String pstr){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PluginUserBase.mContext, pstr, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * mInited is static and shared by every instance, while mLogined belongs to each instance.
     */
    public boolean isInited() {
        if (mInited)
            return true;
        return false;
    }

    public boolean isLogined() {
        if (mLogined)
            return true;
        return false;
    }

    public void setDebugMode(boolean pDebugMode) {
        isDebug = pDebugMode;
    }

    public void logout(){}

    public void switchUser() {
        logout();
    }

    public void submitExtendData(String cpRoleInfo) {
    }

    /**
     * The page receives a single JSON string holding code and msg. Any exception from building the
     * JSON or from RunJS is caught and printed, so callers get no sign of failure.
     */
    public static void callBackToJs(int code,String msg){
        try {
            Log.d(TAG, "callbacktojs 1");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code",code);
            jsonObject.put("msg",msg);
            // The JSON is embedded in a double-quoted JS string literal, so its backslashes are
            // doubled and its quotes escaped first; e.g. {"code":1} becomes {\"code\":1}. Errors
            // inside the page are caught in JS and only logged.
            String strCmd = String.format("try{SDK_Bridge.NotifySdkParam(\"%s\");}catch(e){console.log('SDK_Bridge.NotifySdkParam err: ' + e);}", jsonObject.toString().replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
            Log.d(TAG, "jsCmd="+strCmd);
            ConchJNI.RunJS(strCmd);
            Log.d(TAG, "callbacktojs 2");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The flag is set before the callback, so script reacting to it already sees isInited as true.
     */
    public void initSucess(int code) {
        mInited = true;
        callBackToJs(code,"init sdk sucess!");
    }

    public void initFail(int code) {
        mInited = false;
        callBackToJs(code,"init sdk fail!");
    }


    public void loginSucess(int code) {
        mLogined = true;
        callBackToJs(code,"logined sucess!");
    }

    /**
     * A failed login leaves mLogined unchanged.
     */
    public void loginFail(int code) {
        callBackToJs(code,"logined fail!");
    }

    public void loginFail(int code,String msg) {
        callBackToJs(code,msg);
    }

    public void logoutSucess(int code) {
        mLogined = false;

        callBackToJs(code,"loginout sucess!");
    }

    /**
     * An invalid login is handled exactly like a logout: the flag is cleared and the logout
     * message is sent.
     */
    public void loginInvalid(int code) {
        logoutSucess(code);
    }

    public void exitSucess(int code){
        callBackToJs(code,"eixt sucess!");
    }

    /**
     * Values are turned into text with + "", so numbers and booleans become text and nested
     * objects become their JSON text. If parsing fails partway, the keys read so far are kept, and
     * the partial or empty table is still passed to the map overload.
     */
    public void payForProduct(String infoJsonString ){
        Hashtable<String, String> infoTable = new Hashtable<>();
        try {
            JSONObject jsonObject = new JSONObject(infoJsonString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()){
                String key = keys.next();
                infoTable.put(key,jsonObject.get(key)+"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        payForProduct(infoTable);
    }

    public void paySucess(int code) {
        callBackToJs(code,"pay success!");
    }

    public void payFail(int code) {
        callBackToJs(code,"pay fail!");
    }

    public void payFail(int code,String msg) {
        callBackToJs(code,msg);
    }

    public void payCancel(int code) {
        callBackToJs(code,"pay cancel!");
    }

    public void payTimeout(int code) {
        callBackToJs(code,"pay timeout!");
    }

    public void payUseless(int code) {
        callBackToJs(code,"pay USERLESS!");
    }

    public void showFloat() {
        //To be Overridden
    }

    public void hideFloat() {
        //To be Overridden
    }

    public String getAccessToken() {
        return "";
    }

    public void flashScreen(){
        //To be Overridden
    };

    public boolean appExit(){
        //To be Overridden
        return false;
    };

    /**
     * Empty or unparsable JSON makes convertJsonToTable return null, so the call does nothing:
     * initSdk never runs and no init callback reaches the page.
     */
    public void configDeveloperInfo(String developerInfo) {
        Hashtable<String,String> workerTable = convertJsonToTable(developerInfo);
        if(workerTable!=null){
            configDeveloperInfo(workerTable);
        }
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> userMap) {
        // Both configuration paths end in initSdk, the hook subclasses override to start their
        // SDK.
        initSdk(userMap);
    }

    public void initSdk(Hashtable<String, String> userMap) {

    }

    @Override
    public void login() {

    }

    @Override
    public String getSessionID(){
        return "";
    };

    public void payForProduct(Hashtable<String, String> infoParams) {

    }

    @Override
    public String getSDKVersion(){
        return "";
    }

    @Override
    public String getPluginVersion(){
        return "0.2.0";
    }
}
