/*
 * Sets up the game screen. On creation it stores itself in static fields and the bridge,
 * initializes the plugin wrapper, the channel dispatch and the analytics SDK, then shows the
 * splash dialog. Every later lifecycle, result and configuration callback calls the superclass
 * first and then forwards the same arguments to PluginWrapper and AnysdkDispatch. Resume, pause
 * and permission results also go to BaseSdk.
 */
package com.calnelor.hlsgs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.calnelor.platform.common.SystemUtils;
import com.obvivex.analyticssdk.BaseSdk;

import h5.sgs.platform.AnysdkDispatch;
import h5.sgs.plugin.PluginWrapper;

/**
 * The game screen: the engine runs the game's script here, behind the splash; each lifecycle call
 * is passed on to the plugins, the channel SDK and the analytics SDK.
 */
public class MainActivity extends Activity {

    /**
     * Static handles to the live activity and its splash, set in onCreate; onDestroy does not
     * reset them.
     */
    public static MainActivity _instance = null;
    public static SplashDialog mSplashDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The references are stored before any init call below, so they are already set while
        // PluginWrapper, AnysdkDispatch and BaseSdk initialize.
        _instance = this;
        JSBridge.mMainActivity = this;
        PluginWrapper.init(this);
        AnysdkDispatch.intStaticSdk();
        // The analytics host comes from the meta-data key analytics_host and is null when that key
        // is absent, since the default passed is null.
        BaseSdk.init(this, null, getMetaDataStr(this, "analytics_host", null));

        // The splash is created and shown last, after every SDK init call has returned.
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
    }

    /**
     * Manifest meta-data as text (a number or a boolean too); def when the key is absent.
     */
    public static String getMetaDataStr(Context context, String key, String def) {
        String value = SystemUtils.getMetaData(context, key);
        // Example: a key missing from the manifest makes SystemUtils return null, so def comes
        // back; a key whose value is the number 1 comes back as "1".
        return value != null ? value : def;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginWrapper.onRestart();
        AnysdkDispatch.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        PluginWrapper.onStart();
        AnysdkDispatch.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginWrapper.onResume();
        AnysdkDispatch.onResume();
        // Only resume, pause and permission results reach BaseSdk; the other callbacks go to the
        // plugins and the channel dispatch alone.
        BaseSdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginWrapper.onPause();
        AnysdkDispatch.onPause();
        BaseSdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PluginWrapper.onStop();
        AnysdkDispatch.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PluginWrapper.onDestroy();
        AnysdkDispatch.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginWrapper.onNewIntent(intent);
        AnysdkDispatch.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
        AnysdkDispatch.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AnysdkDispatch.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseSdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PluginWrapper.onConfigurationChanged(newConfig);
        AnysdkDispatch.onConfigurationChanged(newConfig);
    }
}
