package com.elmelix.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import h5.sgs.plugin.PluginWrapper;

import java.util.Hashtable;
import java.util.Iterator;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;

/**
 * Base implementation of the user plugin.
 */
public class PluginUserBase implements InterfaceUser{
	 
    /**
     * The log tag.
     */
    protected static String TAG = "PluginUserBase";  
    
    /**
     * Whether debug output is enabled.
     */
    protected static boolean isDebug;
    
    /**
     * The m activity.
     */
    protected static Activity mActivity;
    
    /**
     * The m context.
     */
    protected static Context mContext;
    
    /**
     * The m adapter.
     */
    protected InterfaceUser mAdapter= null;
    
    /**
     * The m inited.
     */
    protected boolean mInited = false;
    
    /**
     * The m logined.
     */
    protected boolean mLogined = false;
    
    /**
     * Instantiates a new plugin user base.
     *
     * @param context the context
     */
    public PluginUserBase(Context context) {
    	super();
    
        // The cast throws ClassCastException unless the context is an Activity. Both fields are
        // static, so the most recently constructed instance replaces them for every instance,
        // including the toast in showMsgBox.
        mActivity =  (Activity) context;
        mContext = context;
    	// By default the adapter is this object itself.
    	mAdapter=this;

    }
    
    /**
     * Instantiates a new plugin user base.
     */
    public PluginUserBase()
    {

    }
    
	/**
	 * Converts a JSON object string into a table of key/value strings.
	 *
	 * @param json the json
	 * @return the hashtable, or null if the input is empty or invalid
	 */
	public static Hashtable<String, String> convertJsonToTable(String json) {
		  Hashtable<String, String> map= null;
		  // Null or empty input gives null rather than an empty table, and
		  // configDeveloperInfo(String) then skips initSdk.
		  if(json == null  || "".equals(json)) {
			  return null;
		  }
		  try
		  {
			  map = new Hashtable<String, String>();
			  JSONObject jsonObj= new JSONObject(json);
			
			  
			  Log.v("convertJsonToTable","convert json 1");
	 	        Iterator<String> iter=jsonObj.keys();
	 	      
	 	        while(iter.hasNext())
	 	        {
	 	        
	 	        	String key = iter.next();
	 	        	// Values that are not strings are stored in their text form.
	 	        	map.put(key, jsonObj.getString(key));
	 	        	Log.v("convertJsonToTable",String.format("convert json 2 k,v %s:%s",key,jsonObj.getString(key)));
	 	        }
		  }
		  catch(Exception e)
		  {
			  e.printStackTrace();
			  
			  // Any parse failure discards the entries read so far, so callers get either every
			  // key or null.
			  map= null;
			  
			  
		  }

 
	        return map;
    }
	
	/**
	 * Log e.
	 *
	 * @param msg the msg
	 * @param e the e
	 */
	protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }
	
    /**
     * Log d.
     *
     * @param msg the msg
     */
    protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }
    
    /**
     * Shows a message box only in debug mode.
     *
     * @param msg the msg
     */
    public void showDebugMsgBox(final String msg)
    {
    	if(isDebug)
    		showMsgBox(msg);
    }
    
    /**
     * Shows a short toast on the main thread.
     *
     * @param msg the msg
     */
    public void showMsgBox(final String msg)
    {

    	PluginWrapper.runOnMainThread(new Runnable()
		{
	    	
			public void run()
			{

				// A Toast needs a thread with a Looper, and posting to the main thread lets this
				// be called from any thread.
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
    	});
    }
	
    /**
     * Checks if is inited.
     *
     * @return true, if is inited
     */
    //是否已初始化SDK	
	public boolean isInited()
	{
 	
		return mInited;
	}
	
	/* (non-Javadoc)
	 * @see com.elmelix.plugin.InterfaceUser#login()
	 */
	public void	login()
	{
		
	}
	
	/* (non-Javadoc)
	 * @see com.elmelix.plugin.InterfaceUser#logout()
	 */
	public void	logout()
	{
		
	}
	
	/**
	 * 切換帳戶接口.
	 */
	public void switchUser()
	{

		// Switching user only logs out, so a subclass that overrides logout changes this as well.
		logout();

	}
	
	/**
	 * Submit extend data.
	 *
	 * @param data the data
	 */
	public void	submitExtendData(String data)
	{
		
	}
	
	/* (non-Javadoc)
	 * @see com.elmelix.plugin.InterfaceUser#setDebugMode(boolean)
	 */
	public void	setDebugMode(boolean flag)
	{
	 // The flag is static, so it applies to every instance and to LogD.
	 isDebug=flag;
	}
	
	/* (non-Javadoc)
	 * @see com.elmelix.plugin.InterfaceUser#isLogined()
	 */
	//	用户是否已登陆
	public boolean isLogined()
	{

		return mLogined;
	}
	
	/**
	 * Sends a code and message back to the JS side.
	 *
	 * @param code the code
	 * @param msg the msg
	 */
	protected void callBackToJs(int code,String msg) 
	{

	    try {
	    	Log.d(TAG,"callbacktojs 1");
	         JSONObject  jsonObj = new JSONObject();

	          jsonObj.put("code", code);
	          jsonObj.put("msg", msg);    		

			 // Backslashes are doubled before quotes are escaped, so the JSON fits inside a JS
			 // double-quoted literal. Escaping quotes first would double the added backslashes
			 // too. Example: {"code":1,"msg":"ok"} becomes
			 // callBack("{\"code\":1,\"msg\":\"ok\"}").
			 String jsCmd= String.format("PluginCenter.GetInstance().callBack(\"%s\")",jsonObj.toString().replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\""));
 			Log.d(TAG, "jsCmd=" + jsCmd);
		 	ConchJNI.RunJS(jsCmd);
		 	
		 	Log.d(TAG,"callbacktojs 2");
	    } catch (Exception e) {
	      // On failure the error is only printed, and JS receives no callback.
	      e.printStackTrace();
	    }
	    
	  }	
	
	/* (non-Javadoc)
	 * @see com.elmelix.plugin.InterfaceUser#getSessionID()
	 */
	//	获取SessionID
	public String getSessionID()
	{
		return "";
	}
	
	/* (non-Javadoc)
	 * @see com.elmelix.plugin.InterfaceUser#getSDKVersion()
	 */
	//	SDKVersion
	public String getSDKVersion()
	{
		return "";
	}
	
	/* (non-Javadoc)
	 * @see com.elmelix.plugin.InterfaceUser#getPluginVersion()
	 */
	//	PluginVersion
	public String getPluginVersion()
	{
		return "0.2.0";
	}
	
	/**
	 * Gets the access token.
	 *
	 * @return the access token
	 */
	//	getAccessToken
	public String getAccessToken()
	{
		return "";
	}
	
	/**
	 * Config developer info.
	 *
	 * @param cpInfo the cp info
	 */
	public void	configDeveloperInfo(String cpInfo)
	{
		
		Hashtable<String, String> info= PluginUserBase.convertJsonToTable(cpInfo);
		
		// Empty or invalid JSON never reaches initSdk, so JS gets no init callback at all.
		if(info!=null)
			configDeveloperInfo(info);
	}
	
	/* (non-Javadoc)
	 * @see com.elmelix.plugin.InterfaceUser#configDeveloperInfo(java.util.Hashtable)
	 */
	public void	configDeveloperInfo(Hashtable<String, String> cpInfo)
	{	
		// initSdk is the override point. The base does nothing, so mInited stays false until
		// initSucess runs.
		initSdk(cpInfo);
	}
	
	/**
	 * Inits the sdk.
	 *
	 * @param cpInfo the cp info
	 */
	public void	initSdk(Hashtable<String, String> cpInfo)
	{
		
	}
	
	/**
	 * Inits the sucess.
	 *
	 * @param code the code
	 */
	public void	initSucess(int code)
	{
		// The flag is set before the callback, so JS that checks isInited in response already sees
		// true.
		mInited=true;
		callBackToJs(code,"init sdk sucess!");
	}
	
	/**
	 * Inits the fail.
	 *
	 * @param code the code
	 */
	public void	initFail(int code)
	{
		mInited=false;
		callBackToJs(code,"init sdk fail!");
	}
	
	/**
	 * Login sucess.
	 *
	 * @param code the code
	 */
	public void	loginSucess(int code)
	{

		mLogined=true;
		callBackToJs(code,"logined sucess!");
	}
	
	/**
	 * Login fail.
	 *
	 * @param code the code
	 */
	public void	loginFail(int code)
	{

		// A failed login leaves mLogined unchanged.
		callBackToJs(code,"logined fail!");
	}
	
	/**
	 * Login fail.
	 *
	 * @param code the code
	 * @param msg the msg
	 */
	public void	loginFail(int code,String msg)
	{

		callBackToJs(code,msg);
	}
	
	/**
	 * Logout sucess.
	 *
	 * @param code the code
	 */
	public void	logoutSucess(int code)
	{

		mLogined=false;
		callBackToJs(code,"loginout sucess!");
	}
	
	/**
	 * Login invalid.
	 *
	 * @param code the code
	 */
	public void	loginInvalid(int code)
	{
		// An invalid login is handled as a logout: it clears mLogined and reports the logout
		// message with the given code.
		logoutSucess(code);
	}
	
	/**
	 * Exit sucess.
	 *
	 * @param code the code
	 */
	public void	exitSucess(int code)
	{
		 
		callBackToJs(code, "eixt sucess!");
		  
	}
	
	/**
	 * Pay for product.
	 *
	 * @param orderInfo the order info as JSON
	 */
	public void	payForProduct(String orderInfo)
	{
		Hashtable<String, String> info = new Hashtable<String, String>();
		// On a parse failure, keys read before the error stay in the table, and
		// payForProduct(Hashtable) is still called, possibly with an empty table.
		try {

	          JSONObject  jsonObj = new JSONObject(orderInfo);
	            Iterator<String> iter=jsonObj.keys();
	            
	            while(iter.hasNext())
	            {
	            	String k= iter.next();
	            	// Nested objects and numbers are stored as their text form.
	            	String v= jsonObj.get(k).toString();
	            	info.put(k, v);
	            }

	    
	    } catch (Exception e) {
	      e.printStackTrace();
	    }	
		payForProduct(info);
	}

	/**
	 * Pay for product.
	 *
	 * @param orderInfo the order info
	 */
	public void	payForProduct(Hashtable<String, String> orderInfo)
	{
		
	}
	
	/**
	 * Pay sucess.
	 */
	public void	paySucess()
	{
		
	}
	
	/**
	 * Pay fail.
	 */
	public void	payFail()
	{
		
	}
	
	/**
	 * Pay fail.
	 *
	 * @param errorinfo the error info
	 */
	public void	payFail(String errorinfo)
	{
		
	}
	
	/**
	 * Pay cancel.
	 */
	public void	payCancel()
	{
		
	}
	
	/**
	 * Pay timeout.
	 */
	public void	payTimeout()
	{
		
	}
	
	/**
	 * Pay useless.
	 */
	public void	payUseless()
	{
		
	}
	
	/**
	 * Flash screen.
	 */
	public void flashScreen()
	{
		
	}
	
	/**
	 * App exit.
	 *
	 * @return true, if successful
	 */
	public boolean appExit()
	{

		return false;
	}
	
	/**
	 * Show float.
	 */
	public void	showFloat()
	{
		
	}
	
	/**
	 * Hide float.
	 */
	public void	hideFloat()
	{
		
	}
}
