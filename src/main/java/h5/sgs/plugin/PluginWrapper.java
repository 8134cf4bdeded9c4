/*
 * Static hub between the host Activity, the GL thread and the plugins. init stores the context,
 * creates a main-thread Handler and replays onCreate to listeners; each lifecycle method forwards
 * to the registered PluginListeners in insertion order. initPlugin creates plugins by reflection
 * and caches PluginUserBase instances by dotted class name in the table that getPluginByName and
 * setPluginByName also use. runOnGLThread and runOnMainThread choose a delivery path from whatever
 * has been set. getPluginConfigure reads plugin settings from the app's manifest meta-data.
 */
package h5.sgs.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Set;

public class PluginWrapper {
    private static final String TAG = "PluginWrapper";
    protected static Context sContext = null;
    protected static GLSurfaceView sGLSurfaceView;
    protected static Handler sGLThreadHandler;
    protected static Handler sMainThreadHandler;
    /**
     * A LinkedHashSet keeps registration order and ignores a second add of the same listener, so
     * each listener is called once per event.
     */
    protected static Set<PluginListener> sListeners = new LinkedHashSet<>();
    /**
     * Created lazily by setPluginByName or initPlugin, so lookups before then return null.
     */
    private static Hashtable<String,PluginUserBase> initedPlugins;
    /**
     * Meta-data keys that getPluginConfigure looks up, in this order.
     */
    private static String[] arrPlugins = {"PluginUser", "PluginShare", "PluginSocial","PluginAds", "PluginAnalytics", "PluginIAP"};

    public static PluginUserBase getPluginByName(String pluginName){
        if(initedPlugins!=null&&initedPlugins.size()>0&&initedPlugins.containsKey(pluginName)){
            return initedPlugins.get(pluginName);
        }
        return null;
    }

    public static void setPluginByName(String pluginName,PluginUserBase plugin){
        // Null or empty names are ignored; putting an existing name again replaces the earlier
        // plugin.
        if(pluginName==null||pluginName.isEmpty()){
            return;
        }
        if(initedPlugins==null){
            initedPlugins = new Hashtable<>();
        }
        initedPlugins.put(pluginName,plugin);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, normally the main thread; the handler is created only once. Listeners added after this
     * call never receive onCreate.
     */
    public static void init(Context pContext) {
        sContext = pContext;
        if (sMainThreadHandler == null) {
            sMainThreadHandler = new Handler();
        }
        onCreate((Activity) pContext);
    }

    public static void setGLSurfaceView(GLSurfaceView pGLSurfaceView) {
        sGLSurfaceView = pGLSurfaceView;
    }

    /**
     * Stores only the context: no handler is created and onCreate is not dispatched, so
     * runOnMainThread falls back to runOnUiThread.
     */
    protected static void initFromNativeActivity(Activity pActivity) {
        sContext = pActivity;
    }

    // ---------------------------------------------------------------------------
    // Life Cycles
    // ---------------------------------------------------------------------------

    public static void onCreate(Activity activity) {
        for (PluginListener e : sListeners) {
            e.onCreate(activity);
        }
    }

    public static void onRestart() {
        for (PluginListener e : sListeners) {
            e.onRestart();
        }
    }

    public static void onStart() {
        for (PluginListener e : sListeners) {
            e.onStart();
        }
    }

    public static void onResume() {
        for (PluginListener e : sListeners) {
            e.onResume();
        }
    }

    public static void onStop() {
        for (PluginListener e : sListeners) {
            e.onStop();
        }
    }

    public static void onPause() {
        for (PluginListener e : sListeners) {
            e.onPause();
        }
    }

    public static void onDestroy() {
        for (PluginListener e : sListeners) {
            e.onDestroy();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PluginListener e : sListeners) {
            e.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Intent intent) {
        for (PluginListener e : sListeners) {
            e.onNewIntent(intent);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PluginListener e : sListeners) {
            e.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (PluginListener e : sListeners) {
            e.onConfigurationChanged(newConfig);
        }
    }

    public static void addListener(PluginListener l) {
        sListeners.add(l);
    }

    public static void removeListener(PluginListener l) {
        sListeners.remove(l);
    }

    // ----------------------------------------------------------------------------
    // Plugins' management
    // ----------------------------------------------------------------------------

    public static Object initPlugin(String className) {
        // A cached instance is returned if one exists. Otherwise the class is loaded and built
        // through its no-arg constructor. The result is null when the class is missing, when no
        // context has been set, or when construction throws, e.g. because the constructor is not
        // accessible. For example "h5/sgs/plugin/PluginUserBase" is looked up as
        // "h5.sgs.plugin.PluginUserBase".
        Log.i(TAG, "class name : ----" + className + "----");
        // slash-separated class names are turned into dotted ones
        String pluginName = className.replace('/', '.');

        if (null == initedPlugins) {
            initedPlugins = new Hashtable<>();
        }

        PluginUserBase plugin = getPluginByName(pluginName);
        if(plugin!=null){
            return plugin;
        }
        Class<?> classType = null;
        try {
            classType = Class.forName(pluginName);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Class " + className + " not found.");
            e.printStackTrace();
            return null;
        }
        try {
            if (PluginWrapper.getContext() != null) {
                Object instance = classType.getDeclaredConstructor().newInstance();
                // Instances that are not PluginUserBase are returned but not cached, so each call
                // builds a new one.
                if(instance instanceof PluginUserBase){
                    initedPlugins.put(pluginName,(PluginUserBase)instance);
                }
                return instance;
            } else {
                Log.e(TAG, "Plugin " + className + " wasn't initialized.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getField also finds public constants inherited from interfaces, so any InterfaceUser
     * implementation yields 5. The result is -1 when the field is missing or cannot be read as an
     * Integer.
     */
    protected static int getPluginType(Object object) {
        int typeValue = -1;

        try {
            Field typeField = object.getClass().getField("PluginType");
            typeValue = (Integer) typeField.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeValue;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * The GLSurfaceView queue is tried first, then the GL handler; if neither is set, the runnable
     * runs synchronously on the calling thread.
     */
    public static void runOnGLThread(Runnable r) {
        if (sGLSurfaceView != null)
            sGLSurfaceView.queueEvent(r);
        else if (sGLThreadHandler != null)
            sGLThreadHandler.post(r);
        else {
            Log.i(TAG, "call back invoked on main thread");
            r.run();
        }
    }

    /**
     * Uses the handler from init first, then the Activity's runOnUiThread; if neither is
     * available, the runnable is dropped without running or logging.
     */
    public static void runOnMainThread(Runnable r) {
        if (sMainThreadHandler != null)
            sMainThreadHandler.post(r);
        else if (sContext != null && sContext instanceof Activity) {
            ((Activity) sContext).runOnUiThread(r);
        }
    }

    /**
     * Expects sContext to be set and the manifest to carry a meta-data bundle. Only names whose
     * value is a non-empty string are included, and if the package name is not found the table is
     * returned empty.
     */
    public static Hashtable<String, String> getPluginConfigure() {
        Hashtable<String,String> infoTable = new Hashtable<>();
        String value = "";
        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            for (int i = 0; i < arrPlugins.length; i++) {
                value = bundle.getString(arrPlugins[i]);
                if (value == null || "".equals(value))
                    continue;
                infoTable.put(arrPlugins[i], value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return infoTable;
	}

	public PluginWrapper() {}
}
