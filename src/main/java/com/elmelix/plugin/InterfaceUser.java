package com.elmelix.plugin;

import java.util.Hashtable;

/**
 * 用户登陆接口类，定义了所有用户登陆相关接口.
 */
public interface InterfaceUser {
	
	/** The plugin type. */
public final static int PluginType=5;
	
	
	/**
	 * 登陆接口.
	 */
	public void	login();
	
	/**
	 * 显示debug log.
	 *
	 * @param flag the flag
	 */
	public void	setDebugMode(boolean flag);
	
	/**
	 * 用户是否已登陆成功.
	 *
	 * @return true, if is logined
	 */
	public boolean isLogined();
	
	/**
	 * Gets the sessionID.
	 *
	 * @return the sessionID
	 */
	public String getSessionID();
	
	/**
	 * Gets the sDK version.
	 *
	 * @return the sDK version
	 */
	public String getSDKVersion();
	
	/**
	 * Config developer info.
	 *
	 * @param cpInfo the cp info
	 */
	public void	configDeveloperInfo(Hashtable<String, String> cpInfo);
	
	/**
	 * Gets the plugin version.
	 *
	 * @return the plugin version
	 */
	public String getPluginVersion();
	
	/**
	 * 登出接口.
	 */
	public void	logout();
}
