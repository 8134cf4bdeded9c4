/*
 * Timeout fallback scheduled by BaseSdk.init. After 10 seconds it calls initSdk on the Timer's
 * background thread unless initialization has already succeeded.
 */
package com.obvivex.analyticssdk;

import android.app.Activity;
import android.util.Log;

import com.obvivex.analyticssdk.core.DebugLog;

import java.util.TimerTask;

final class InitTimerTask extends TimerTask {

    final Activity activity;

    InitTimerTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (BaseSdk.initialized) {
            return;
        }
        if (DebugLog.isDebug())
            Log.e("AnalyticsSdk", "initial sdk after delay time");

        BaseSdk.initSdk(activity);
    }
}
