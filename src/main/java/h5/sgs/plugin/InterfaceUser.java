/*
 * Contract for a user plugin: configuration map, login and logout, login state, debug switch,
 * session and version strings, with PluginType 5.
 */
package h5.sgs.plugin;

import java.util.Hashtable;

public interface InterfaceUser {
	public final static int PluginType = 5;

	public boolean isLogined();
	public void configDeveloperInfo(Hashtable<String,String> userMap);
	
	public void login();

	public void logout();
	
	public void setDebugMode(boolean debugMode);

	public String getSessionID();

	public String getSDKVersion();

	public String getPluginVersion();
}
