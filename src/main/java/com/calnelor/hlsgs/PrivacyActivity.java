/*
 * Gates entry to the game behind a privacy agreement and runtime permission prompts. onCreate
 * starts a background fetch of a JSON privacy config. On success the parsed model is posted to
 * mHandler, which either shows PrivacyDialog2 or goes straight to permissions; any fetch failure
 * goes straight to permissions. requestPerms walks pendPerms one at a time, showing a PermHintDlg
 * before each system prompt, and permissionsResultNext advances permIndex until every entry is
 * handled. Progress is kept in the "sp" SharedPreferences, and the permission paths end in message
 * 1, which opens MainActivity and finishes this activity.
 */
package com.calnelor.hlsgs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * 首次进入游戏，需要用户同意隐私协议
 * 1、bPrivacyAccepted=true，表示本地接受隐私协议，2、UPrivacyAccepted=false，表示用户是否已点击了接受按钮
 */
public class PrivacyActivity extends Activity {

	/**
	 * Keys in the "sp" SharedPreferences that the agreement and permission steps share across
	 * launches.
	 */
	public static final String RCD_K_PRIVACY_ACCEPTED = "bPrivacyAccepted";
	public static final String RCD_K_PRIVACY_CONTENT_MD5 = "privacyContentMd5";
	public static final String RCD_K_LAST_DENY_TIMESTAMP = "lastDenyTimestamp"; //最近一次拒绝授权的系统时间戳
	/**
	 * Written false when the user agrees and read with a default of true, so an absent entry
	 * counts as not yet agreed.
	 */
	public static final String RCD_U_PRIVACY_ACCEPTED = "UPrivacyAccepted";
	public static final String RCD_U_PRIVACY_ACCEPTED_TIMESTAMP = "privacyAcceptedTimestamp"; //最近一次同意隐私协议的系统时间戳
	
	/**
	 * Added to permIndex to form the request code, so the first pending permission uses 100 and
	 * the second 101.
	 */
	private static final int REQ_CODE_BASE = 100;
	// The runtime permissions that the manifest asks for and that have a hint.
	private static ArrayList<String> DANGER_PERMS = new ArrayList<String>(Arrays.asList(
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
	
	private PrivacyModel mModel;
	private PrivacyDialog mDialog;
	private PrivacyDialog2 mDialog2;
	private long opendWebView = 0;
	private Boolean checked = false;

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there even for
	 * messages sent from the fetch thread. Message 0 evaluates the stored agreement, 1 opens
	 * MainActivity and 2 kills the process.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				checkPrivacyActivity();
			} else if (msg.what == 1) {
				Intent intent = new Intent(PrivacyActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.screen_zoom_in, R.anim.screen_zoom_out);
				if (mDialog != null) {
					mDialog.dismiss();
				} else if (mDialog2 != null) {
					mDialog2.dismiss();
				}
				// Finishing after startActivity leaves MainActivity on top and removes this screen
				// from the back stack.
				finish();
			} else if (msg.what == 2) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.gc();
				System.exit(0);
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getNetPriavacy();
	}


	/**
	 * Runs on the main thread after mModel is set. The dialog is skipped only when the agree flag
	 * is false and the agreement time is not older than ModifyTime. For example, an agreement
	 * stored at 5,000 with ModifyTime 6,000 shows the dialog again, so a newer config asks for
	 * agreement anew.
	 */
	private void checkPrivacyActivity() {
		boolean bGoMainActivity = false;
		/*****************/
		SharedPreferences p = getSharedPreferences("sp", Context.MODE_PRIVATE);
		boolean accepted = p.getBoolean(RCD_U_PRIVACY_ACCEPTED, true);
		long acceptedTimestamp = p.getLong(RCD_U_PRIVACY_ACCEPTED_TIMESTAMP, 0L);
		if (!accepted && acceptedTimestamp >= mModel.ModifyTime) {
			bGoMainActivity = true;
		}
		/*****************/
		
		if (bGoMainActivity) {
			requestPerms();
		} else {
			mDialog2 = new PrivacyDialog2(this);
			//切换页面 切换说明和权限
			showDialog2();
		}
	}

	/**
	 * Listeners are attached after show. Agree stores the flag and time, then moves to permissions
	 * without closing the dialog; any later dismissal finishes this activity.
	 */
	private void showDialog2() {
		mDialog2.show();
		mDialog2.setAgreeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//记录同意状态和时间，然后进入权限申请
				SharedPreferences sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
				sp.edit().putBoolean(RCD_U_PRIVACY_ACCEPTED, false).commit();
				// Compared with ModifyTime on the next launch.
				sp.edit().putLong(RCD_U_PRIVACY_ACCEPTED_TIMESTAMP, System.currentTimeMillis()).commit();
				requestPerms();
			}
		});
		mDialog2.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog2.dismiss();
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
				System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
			}
		});
		mDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
	}


	//＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
	private long denyTimestamp = 0;
	/**
	 * Null until the first requestPerms call on API 23 or later; once built it is kept, so later
	 * calls only move through it.
	 */
	private ArrayList<String> pendPerms = null;
	private Hashtable<String, String> permDespMap;
	
	/**
	 * One hint dialog is reused for every pending permission; its listeners are replaced on each
	 * step.
	 */
	private PermHintDlg permHintDlg;
	/**
	 * Index of the permission being asked for; it also sets the expected request code.
	 */
	private int permIndex = 0;
	
	/**
	 * Re-entered once per pending permission through permissionsResultNext.
	 */
	public void requestPerms() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			SharedPreferences pp = getSharedPreferences("sp", Context.MODE_PRIVATE);
			long lastDenyTs = pp.getLong(RCD_K_LAST_DENY_TIMESTAMP, 0L);//默认0L表示一直询问
			long ts = System.currentTimeMillis();
			long denyPeriod = ts - lastDenyTs;
			
			Log.v("laya", "privacy lastDenyTime span[seconds]=" + denyPeriod / 1000);
	        
	        // A denial within the last two days (172,800,000 ms) skips every prompt. For example,
	        // a denial one day ago gives 86,400,000 ms and goes straight to MainActivity. A stored
	        // 0 means ask again. The value is saved only after the last permission, so later steps
	        // of a sequence pass this check just as the first did.
	        if (lastDenyTs > 0L && denyPeriod < 2*24*3600*1000) {
	        	mHandler.sendEmptyMessage(1);
	        	return;
	        }
	        
			if (null == pendPerms) {
				pendPerms = new ArrayList<String>();
				permIndex = 0;
				
				// Only the permissions of DANGER_PERMS not granted yet are asked for; with all of them
				// granted the list stays empty and the game opens at once.
				for (String e: DANGER_PERMS) {
					int permGranted = ContextCompat.checkSelfPermission(this, e);
					if (PackageManager.PERMISSION_DENIED == permGranted) {
						pendPerms.add(e);}
				}
					
					for (int i=0; i<pendPerms.size(); i++) {
						Log.v("laya", String.format("onRequestPermission pendPerms[%d]%s", i, pendPerms.get(i)));}

					if (null == permDespMap) {
						permDespMap = new Hashtable<String, String>();
						permDespMap.put("android.permission.READ_PHONE_STATE", getString(R.string.perm_desp_read_phone_state));
						permDespMap.put("android.permission.READ_EXTERNAL_STORAGE", getString(R.string.perm_desp_read_external_storage));
						permDespMap.put("android.permission.WRITE_EXTERNAL_STORAGE", getString(R.string.perm_desp_write_external_storage));
						permDespMap.put("android.permission.ACCESS_FINE_LOCATION", getString(R.string.perm_desp_location));
						permDespMap.put("android.permission.ACCESS_COARSE_LOCATION", getString(R.string.perm_desp_location));
						permDespMap.put("android.permission.QUERY_ALL_PACKAGES", getString(R.string.perm_desp_query_all_packages));
					}
			}
				
				// With nothing pending the game opens. Otherwise the hint for pendPerms[permIndex]
				// is shown, and the system prompt follows only after the user agrees in it.
				if (pendPerms.size() == 0)
					mHandler.sendEmptyMessage(1);
				else if (pendPerms.size() > 0 && permIndex < pendPerms.size()) {
				//弹出授权请求对话框
					if (null == permHintDlg) {
						permHintDlg = new PermHintDlg(this);
					}
					
					permHintDlg.setHintText(permDespMap.get(pendPerms.get(permIndex)));
					permHintDlg.show();
					// Agree asks the system for this single permission with code permIndex + 100.
					// Cancel records a denial time without asking and moves on.
					permHintDlg.setAgreeListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							permHintDlg.dismiss();
							//激活授权请求
							requestPermissions(new String[] { pendPerms.get(permIndex) }, permIndex + REQ_CODE_BASE);
						}
					});
					permHintDlg.setCancelListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							denyTimestamp = System.currentTimeMillis();
							permissionsResultNext();
						}
					});
				}
		}
		else {
			mHandler.sendEmptyMessage(1);
		}
	}
	
	
	/**
	 * Results for any code other than permIndex + 100 are ignored, so a stale prompt cannot
	 * advance the sequence. A denied entry sets denyTimestamp, which is saved later to pause
	 * prompting for two days.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (null == pendPerms || pendPerms.size() <= 0 || requestCode != (permIndex + REQ_CODE_BASE))
			return;
		
		String res = "";
		for (int i=0; i<grantResults.length; i++) {
			res += ((grantResults[i] == PackageManager.PERMISSION_DENIED) ? "DENIED" : "GRANTED") 
					+ ((i == grantResults.length - 1) ? "" : ", ");
			
			if (grantResults[i] == PackageManager.PERMISSION_DENIED)
				denyTimestamp = System.currentTimeMillis();
		}
		
		String permsPrint = "";
		for (int i = 0; i < permissions.length; i++) {
			permsPrint += permissions[i] + (i == permissions.length - 1 ? "" : ", ");
		}
		Log.v("laya", "onRequestPermissionResult: " + String.format("Perm %s: %s", res, permsPrint) + " permIdx=" + permIndex);
		
		permissionsResultNext();
	}
	
	/**
	 * Closes the hint and advances. After the last permission, the deny time (0 if nothing was
	 * denied) and the local accepted flag are saved before MainActivity opens; otherwise
	 * requestPerms shows the next hint. For example, with two pending, the first call moves
	 * permIndex to 1 and asks again, and the second reaches 2 and finishes.
	 */
	private void permissionsResultNext() {
		if (null != permHintDlg)
			permHintDlg.dismiss();
		permIndex ++;
		if (permIndex >= pendPerms.size()) {
			SharedPreferences p = getSharedPreferences("sp", Context.MODE_PRIVATE);
			p.edit().putLong(RCD_K_LAST_DENY_TIMESTAMP, denyTimestamp).commit();
			p.edit().putBoolean(RCD_K_PRIVACY_ACCEPTED, true).commit();
			mHandler.sendEmptyMessage(1);
		}
		else {
			requestPerms();
		}
	}
	
	//＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
	
	private void getNetPriavacy() {
		// Network access runs on its own thread. Results return to the main thread through
		// mHandler or runOnUiThread, since dialogs and permission requests need that thread.
		new Thread() {

			@Override
			public void run() {
				//网络url连接
				try {
					URL url = new URL(MainActivity.getMetaDataStr(PrivacyActivity.this, "privacy_config_url", "https://config.example/res/apk/privacyconfig.json"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					// Connect and read each wait at most 5 seconds before the resulting exception
					// sends the flow to permissions.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					// Any status other than 200 skips the agreement dialog and goes straight to
					// the permission step.
					if (conn.getResponseCode() == 200) {//200正常的响应，404资源未找到。。。
						InputStream is = conn.getInputStream();
						//解析网络返回的json数据
						parseJsonInfo(is);
					} else {
						PrivacyActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								requestPerms();
							}
						});
					}
				} catch (Exception e) {
					// Failures while connecting, reading or parsing, including an empty reply,
					// take the same path as a bad status.
					e.printStackTrace();
					PrivacyActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							requestPerms();
						}
					});
				}
			}
		}.start();

	}

	//解析Json数据代码
	private void parseJsonInfo(InputStream is) throws Exception {

		// Runs on the fetch thread. readLine drops line breaks, so the lines are joined without
		// them, which JSON does not need between tokens.
		BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuffer sb = new StringBuffer();
		String line = null;
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
		br.close();
		//拿到json格式的的网络数据
		String json = sb.toString();
		Log.d("privacy", json);
		//使用Gson解析网络数据
		Gson gson = new Gson();
		//传入字节码对象，以及怎么解析的json数据，拿到bean对象
		PrivacyModel mode = gson.fromJson(json, PrivacyModel.class);
		// An empty reply parses to null and counts as a failed request.
		if (mode == null) {
			throw new Exception("empty privacy config");
		}
		// mModel is set before message 0 is posted, so checkPrivacyActivity finds it on the main
		// thread.
		mModel = mode;
		mHandler.sendEmptyMessage(0);
	}
	
	/**
	 * 获取在AndroidManifest.xml中定义的meta_data
	 */
	public boolean getMetaDataBool(String key, boolean defValue) {
		// Returns defValue when the key is absent or the lookup throws, for instance when the
		// manifest has no meta-data and the bundle is null.
		boolean ret = defValue;
		try {
			ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			ret = bundle.getBoolean(key, ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public int getMetaDataInt(String key) {
		// Same lookup as getMetaDataBool, with 0 as the fallback.
		int ret = 0;
		try {
			ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = app.metaData;
			ret = metaData.getInt(key, ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return ret;
	}
}
