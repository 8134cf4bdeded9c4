package com.elmelix.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity lifecycle callbacks forwarded to plugins.
 */
public interface PluginListener {
	
	/**
	 * On create.
	 *
	 * @param _activity the _activity
	 */
	void onCreate(Activity _activity);

	/**
	 * On start.
	 */
	void onStart();

	/**
	 * On restart.
	 */
	void onRestart();

	/**
	 * On stop.
	 */
	void onStop();

	/**
	 * On resume.
	 */
	void onResume();

	/**
	 * On pause.
	 */
	void onPause();

	/**
	 * On destroy.
	 */
	void onDestroy();

	/**
	 * On configuration changed.
	 *
	 * @param newConfig the new config
	 */
	void onConfigurationChanged(Configuration newConfig);

	/**
	 * On activity result.
	 *
	 * @param requestCode the request code
	 * @param resultCode the result code
	 * @param data the data
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);
	
	/**
	 * On request permissions result.
	 *
	 * @param requestCode the request code
	 * @param permissions the permissions
	 * @param grantResults the grant results
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	
	/**
	 * On new intent.
	 *
	 * @param intent the intent
	 */
	public void onNewIntent(Intent intent);
}
