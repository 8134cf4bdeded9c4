/*
 * Connects a game's script layer to a platform SDK. The constructor saves the host Activity and
 * registers this instance with PluginWrapper under its class name. intStaticSdk sets the shared
 * listener before it calls init, so the init result reaches the listener. Script calls arrive as
 * JSON strings or tables and are converted to maps. They are forwarded to
 * UserInterface.callFunction only when isSupportFunction reports that function name, while
 * payments go to PaymentInterface. SDK events come back through sPlatformSdkListener, which
 * updates static login state and passes each event code with a message to callBackToJs.
 */
package h5.sgs.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.calnelor.platform.PaymentInterface;
import com.calnelor.platform.PlatformSdk;
import com.calnelor.platform.PlatformSdkListener;
import com.calnelor.platform.UserInterface;
import com.calnelor.platform.common.SystemUtils;
import com.calnelor.platform.common.UserInfoUtils;

import h5.sgs.plugin.PluginUserBase;
import h5.sgs.plugin.PluginWrapper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnysdkDispatch extends PluginUserBase {
	/**
	 * Optional hook that the listener calls only on init success (event 100); while it is null
	 * that step is skipped.
	 */
	public static ExtCallBack mExtCallBack;
	/**
	 * Static Activity shared by every instance and by the static methods; finishGame and showText
	 * need it to be non-null.
	 */
	public static Activity mActivity = null;
	/**
	 * Set only by event 603 when its JSON has both platform keys; stays null until then and is
	 * what getAccessToken returns.
	 */
	private static String mOpenId;
	/**
	 * Written by event 102 from "session" and by event 603 from "platform_sessionid", so whichever
	 * event arrives last decides the value.
	 */
	private static String mSessionId;

	public AnysdkDispatch() {
		super(PluginWrapper.getContext());

		mActivity = (Activity) PluginWrapper.getContext();
		PluginWrapper.setPluginByName(getClass().getCanonicalName(), this);
	}

	/**
	 * The cast requires PluginWrapper's context to be an Activity; the fallback lets this run
	 * before any instance has been constructed.
	 */
	public static void intStaticSdk() {
		PlatformSdk.setListener(sPlatformSdkListener);
		if (null == mActivity) {
			mActivity = (Activity) PluginWrapper.getContext();
		}
		PlatformSdk.getInstance().init(mActivity);
	}

	@Override
	public void initSdk(Hashtable<String, String> data) {
		super.initSdk(data);
	}

	/**
	 * Returns at once; the login outcome arrives later in the listener as event 102, 105 or 106.
	 */
	@Override
	public void login() {
		Log.v(TAG, "login without type");
		super.login();
		UserInterface.getInstance().login();
	}

	/**
	 * The double is cut by the int cast, so 2.7 becomes 2; any value other than 1 or 2 leaves the
	 * login type unchanged but still starts login.
	 */
	public void yyblogin(double n) {
		Log.v(TAG, "yyb login with type="+n);
		int type= (int) n;
		if( type ==2){
			UserInterface.getInstance().setYybLoginType(2);
		}else if(type ==1){
			UserInterface.getInstance().setYybLoginType(1);
		}
		UserInterface.getInstance().login();
	}

	@Override
	public void logout() {
		// Does nothing when the SDK does not offer logout; the same guard pattern is used by every
		// callFunction wrapper below.
		if (UserInterface.getInstance().isSupportFunction("logout")) {
			UserInterface.getInstance().callFunction("logout");
		}
	}

	@Override
	public void switchUser() {
		if (UserInterface.getInstance().isSupportFunction("accountSwitch")) {
			UserInterface.getInstance().callFunction("accountSwitch");
		}
	}

	/**
	 * The String overloads turn the JSON into a table with convertJsonToTable and then delegate to
	 * the Hashtable overloads below.
	 */
	public void submitThirdMessage(String data) {
		Hashtable<String, String> result = convertJsonToTable(data);
		submitThirdMessage(result);
	}

	public void submitUserMessage(String data) {
		Hashtable<String, String> result = convertJsonToTable(data);
		submitUserMessage(result);
	}

	public void createRoleMessage(String data) {
		Hashtable<String, String> result = convertJsonToTable(data);
		createRoleMessage(result);
	}
	
	/**
	 * Builds a fixed eleven-key map for submitData, renaming input keys and using defaults for
	 * missing ones. For example, {"type":"levelup","role_id":"7"} sends type=levelup and roleId=7,
	 * with every other field at its default.
	 */
	public void submitMumuData(String data) {
		Hashtable<String, String> table = convertJsonToTable(data);
		Map<String, String> mumus = new HashMap<String, String>();
		String type = "login", roleId = "0", roleName = "0", roleLevel = "0", serverId = "1", serverName = "1",
				roleType = "1", partyName = "0", powerNum = "0", gameVipLevel = "0", gameMoney = "0";
		if (table.containsKey("type")) {
			type = table.get("type");
		}
		if (table.containsKey("role_id")) {
			roleId = table.get("role_id");
		}
		if (table.containsKey("role_name")) {
			roleName = table.get("role_name");
		}
		// The input key role_lever, spelled as here, feeds roleLevel.
		if (table.containsKey("role_lever")) {
			roleLevel = table.get("role_lever");
		}
		if (table.containsKey("power")) {
			powerNum = table.get("power");
		}
		if (table.containsKey("money")) {
			gameMoney = table.get("money");
		}
		if (table.containsKey("partyName")) {
			partyName = table.get("partyName");
		}
		
		// serverId, serverName, roleType and gameVipLevel are never read from the input, so they
		// always keep their literal defaults.
		mumus.put("type", type);
		mumus.put("roleId", roleId);
		mumus.put("roleName", roleName);
		mumus.put("roleLevel", roleLevel);
		mumus.put("serverId", serverId);
		mumus.put("serverName", serverName);
		mumus.put("roleType", roleType);
		mumus.put("partyName", partyName);
		mumus.put("powerNum", powerNum);
		mumus.put("gameVipLevel", gameVipLevel);
		mumus.put("gameMoney", gameMoney);
		
		if (UserInterface.getInstance().isSupportFunction("submitData")) {
			UserInterface.getInstance().callFunction("submitData",mumus);
		}
	}

	/**
	 * Passes the table's entries through unchanged under submitData, unlike submitMumuData, which
	 * renames keys.
	 */
	public void submitThirdMessage(Hashtable<String, String> data) {
		HashMap<String, String> datas = UserInfoUtils.getMapFromHashTable(data);
		if (UserInterface.getInstance().isSupportFunction(
				"submitData")) {
			UserInterface.getInstance().callFunction(
					"submitData",
					datas);
		}
		
	}

	/**
	 * Logs the raw string and parses it directly; if the JSON is malformed, the stack trace is
	 * printed and nothing is sent.
	 */
	public void submitJSONThirdMessage(String data) {
		SystemUtils.showAllLog(data, true);
		try {
			HashMap<String, String> datas = UserInfoUtils
					.getMapFromJSONString(data);
			if (UserInterface.getInstance().isSupportFunction(
					"submitData")) {
				UserInterface.getInstance().callFunction(
						"submitData",
						datas);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void submitUserMessage(Hashtable<String, String> data) {
		HashMap<String, String> datas = UserInfoUtils.getMapFromHashTable(data);
		if (UserInterface.getInstance().isSupportFunction(
				"submitUserInfo")) {
			UserInterface.getInstance().callFunction(
					"submitUserInfo",
					datas);
		}
	}
	public void createRoleMessage(Hashtable<String, String> data) {
		HashMap<String, String> datas = UserInfoUtils.getMapFromHashTable(data);
		if (UserInterface.getInstance().isSupportFunction(
				"create_role")) {
			UserInterface.getInstance().callFunction(
					"create_role",
					datas);
		}
	}

	/**
	 * When the SDK handles exit itself, the process is left running here; otherwise it ends at
	 * once.
	 */
	public void exitGame() {
		if (UserInterface.getInstance().isSupportFunction(
				"exit")) {
			UserInterface.getInstance().callFunction("exit");
		} else {
			finishGame();
		}
	}

	/**
	 * Finishes the Activity and then kills the app's own process.
	 */
	public static void finishGame() {
		mActivity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.gc();
		System.exit(0);
	}

	public void callQueryCertification() {
		if (UserInterface.getInstance().isSupportFunction(
				"query_certification")) {
			UserInterface.getInstance().callFunction(
					"query_certification");
		}
	}

	public void callOpenReallNameWeb() {
		if (UserInterface.getInstance().isSupportFunction(
				"reall_name")) {
			UserInterface.getInstance().callFunction(
					"reall_name");
		}
	}

	public void callUpdate() {
		if (UserInterface.getInstance().isSupportFunction(
				"call_update")) {
			UserInterface.getInstance().callFunction(
					"call_update");
		}
	}

	public void queryAntiaddictionTime() {
		if (UserInterface.getInstance().isSupportFunction(
				"anit_addtiction_time")) {
			UserInterface.getInstance().callFunction(
					"anit_addtiction_time");
		}
	}

	public void agreeUserProtoclo() {
		if (UserInterface.getInstance().isSupportFunction(
				"agree_protocol")) {
			UserInterface.getInstance().callFunction(
					"agree_protocol");
		}
	}

	/**
	 * The parameter holds JSON, and only role_id is copied. If the JSON is malformed, ext stays
	 * empty but the call still goes ahead. Support is checked under "begin_game", yet the SDK's
	 * dedicated method is called.
	 */
	public void beginCallAnitAddiction(String debug) {
		final Map<String, String> ext = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(debug);
			if (json.has("role_id")) {
				ext.put("role_id", json.getString("role_id"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (UserInterface.getInstance().isSupportFunction(
				"begin_game")) {
			UserInterface.getInstance().callBeginAnitAddictionFunction(ext);
		}
	}

	public void notifySdkSwitchAccountAction() {
		UserInterface.getInstance().notifySdkSwitchAccountAction();
	}

	/**
	 * Same effect as applyCarAudio; this is the instance entry point for it.
	 */
	public void callVideo() {
		applyCarAudio();
	}

	// Forwards platform SDK event codes to the JS side
	public static PlatformSdkListener sPlatformSdkListener = new PlatformSdkListener() {
		@Override
		public void onCallBack(int event, String msg) {
			// Maps SDK event codes to script callbacks; any code not listed is passed through with
			// a null message by the default case.
			switch (event) {
			// Init success sets mInited and tells mExtCallBack before the script hears about it;
			// event 101 clears the flag again.
			case 100:
				mInited = true;
				if (mExtCallBack != null) {
					mExtCallBack.extInitResult(event);
				}
				callBackToJs(event, "init sdk sucess!");
				break;
			case 101:
				mInited = false;
				callBackToJs(event, "init sdk fail!");
				break;
			case 102:
				Log.d(TAG, "login success");
				// If msg is not JSON or lacks "session", the JSONException skips callBackToJs, so
				// the script gets no login notice.
				try {
					JSONObject json = new JSONObject(msg);
					mSessionId = json.getString("session");
					callBackToJs(event, "登录成功");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 603:
				try {
					JSONObject json = new JSONObject(msg);
					// Both keys must be present; if either is missing, neither field changes and
					// no callback is sent.
					if (json.has("platform_openid") && json.has("platform_sessionid")) {
						mOpenId = json.getString("platform_openid");
						mSessionId = json.getString("platform_sessionid");
						callBackToJs(event, "logined sucess!");
						SystemUtils.showAllLog(mOpenId + "----", true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 105:
				callBackToJs(event, "登录失败");
				break;
			case 106:
				callBackToJs(event, "取消登录");
				break;
			// Starts login again with no script callback; the outcome then arrives as a login
			// event.
			case 103:
				UserInterface.getInstance().login();
				break;
			case 115:
				callBackToJs(event, "切换账号成功");
				break;
			case 602:
				callBackToJs(event, msg);
				break;
			// The script is notified before the process is terminated, because finishGame does not
			// return normally.
			case 112:
				callBackToJs(event, null);
				finishGame();
				break;
			case 113:
				callBackToJs(event, "进入防沉迷阶段");
				break;
			case 107:
				callBackToJs(event, "注销账号成功");
				break;
			case 108:
				callBackToJs(event, "注销账号失败");
				break;
			// The script gets an empty message, and the SDK's text only goes to the log.
			case 200:
				callBackToJs(event, "");
				Log.d(TAG, msg);
				
				break;
			case 201:
				callBackToJs(event, "支付失败");
				break;
			case 202:
				callBackToJs(event, "取消支付");
				break;
			case 203:
				callBackToJs(event, "网络错误");
				break;
			case 207:
				callBackToJs(event, "正在支付");
				break;
			// The channel made the order: the script gets its order id.
			case 208:
				callBackToJs(event, msg);
				break;
			case 205:
				callBackToJs(event, "init pay success");
				break;
			case 206:
				callBackToJs(event, "pay fail!");
				break;
			case 500:
				callBackToJs(event, msg);
				break;
			case 501:
				callBackToJs(event, "实名结束");
				break;
			case 502:
				callBackToJs(event, "获取实名信息失败");
				break;
			case 503:
				callBackToJs(event, "实名完成");
				break;
			case 504:
				callBackToJs(event, "取消实名");
				break;
			case 505:
				callBackToJs(event, "实名失败");
				break;
			default:
				callBackToJs(event, null);
			}
		}
	};

	@Override
	public void payForProduct(Hashtable<String, String> param) {
		// Renames script keys to the SDK's keys (out_trade_no to order_id, money to
		// product_price). A key missing from param gives a null value, because Hashtable.get
		// returns null.
		super.payForProduct(param);
		final Map<String, String> paymentParams = new HashMap<String, String>();
		paymentParams.put("order_id", param.get("out_trade_no")); // 订单号
		paymentParams.put("product_id", param.get("productId")); // 产品ID
		paymentParams.put("product_name",param.get("productName")); // 产品名称
		paymentParams.put("product_price", param.get("money")); // 产品价格
		// Count, role fields, server id and ext are fixed literals whatever the input holds.
		paymentParams.put("product_count", "1"); // 购买数量
		paymentParams.put("role_id", "0123");
		paymentParams.put("role_name", "欢乐三国杀H5"); // 角色名称
		paymentParams.put("role_grade", "0"); // 角色等级
		paymentParams.put("role_balance", "0"); // 角色游戏币余额
		paymentParams.put("server_id", "0"); // 服务器id
		paymentParams.put("notify_url",
				param.get("notify_url")); // 回调地址
		SystemUtils.showAllLog(param.get("notify_url"), true);
		paymentParams.put("ext", "debug");
		PaymentInterface.getInstance().payForProduct(paymentParams);
		
	}

	public String addGetOpenIdFunction() {
		// Returns whatever UserInterface.getResExt reports, without changing it.
		return UserInterface.getInstance().getResExt();
	}

	@Override
	public String getAccessToken() {
		// Returns the platform open id from event 603, not a token; it is null before that event.
		return mOpenId;
	}
	
	@Override
	public String getSessionID() {
		return mSessionId;
	}

	@Override
	public String getSDKVersion() {
		return PlatformSdk.getInstance().getSdkVersion();
	}

	/*********************************** Activity 状态 ***********************************/
	public static void onRestart() {
		PlatformSdk.getInstance().onReStart();
	}

	public static void onStart() {
		PlatformSdk.getInstance().onStart();
	}

	public static void onResume() {
		// Applies car audio again on every resume, before the SDK's own onResume.
		applyCarAudio();
		PlatformSdk.getInstance().onResume();
	}

	public static void onPause() {
		PlatformSdk.getInstance().onPause();
	}

	public static void onStop() {
		PlatformSdk.getInstance().onStop();
	}

	public static void onDestroy() {
		// Releases the SDK on destroy; calling SDK methods after this is outside what this class
		// handles.
		PlatformSdk.getInstance().release();
	}

	/********************************************************************************/
	/************************** 其他第三方回调，如有需要注意添加 **************************/
	/********************************************************************************/
	public static void onNewIntent(Intent intent) {
		PlatformSdk.getInstance().onNewIntent(intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		PlatformSdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PlatformSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		PlatformSdk.getInstance().onConfigurationChanged(newConfig);
	}

	// Calls the platform car-audio function when the SDK supports it
	public static void applyCarAudio() {
		// Silently skipped when the SDK does not offer platform_car_audio.
		if (UserInterface.getInstance().isSupportFunction(
				"platform_car_audio")) {
			UserInterface.getInstance().callFunction(
					"platform_car_audio");
		}
	}

	/**
	 * msg is a String.format pattern, so showText("code %d", 5) shows "code 5". The Toast is
	 * posted to the UI thread through PlatformSdk.runOnUiThread.
	 */
	private static void showText(final String msg, final Object... args) {
		PlatformSdk.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, String.format(msg, args), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
