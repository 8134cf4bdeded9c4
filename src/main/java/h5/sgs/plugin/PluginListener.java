/*
 * Callbacks that mirror Activity lifecycle and result events; PluginWrapper forwards each of its
 * static lifecycle calls to every registered listener, in registration order.
 */
package h5.sgs.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public interface PluginListener {
	void onCreate(Activity activity);
	void onRestart();
	void onStart();
	void onResume();
	void onPause();
	void onStop();
	void onDestroy();
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onNewIntent(Intent intent);
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	void onConfigurationChanged(Configuration newConfig);
}
