/*
 * Completion hook passed to SdkCore.init. It marks the SDK ready, replays calls queued during
 * startup, then reports a launch event through AnalyticsEvent.onLaunch.
 */
package com.obvivex.analyticssdk;

import android.app.Activity;
import android.util.Log;

import com.obvivex.analyticssdk.core.DebugLog;
import com.obvivex.analyticssdk.core.SdkCore;

final class InitSuccessListener implements SdkCore.InitListener {

    final Activity activity;

    InitSuccessListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitSuccess() {
        if (DebugLog.isDebug()) {
            Log.i("AnalyticsSdk", "--------------------------sdk init success");
        }

        // Set before replaying, so new public calls go straight to sdkEntry instead of replacing
        // pending callbacks.
        BaseSdk.initialized = true;

        // Pending requests run in a fixed order: device ID, then sync mode, then environment.
        if (BaseSdk.deviceIdCallback != null) {
            BaseSdk.deviceIdCallback.execute();
        }

        if (BaseSdk.syncCallback != null) {
            BaseSdk.syncCallback.execute();
        }

        if (BaseSdk.environmentCallback != null) {
            BaseSdk.environmentCallback.execute();
        }

        AnalyticsEvent.onLaunch(activity, new AnalyticsEvent.LaunchInfo());

        if (DebugLog.isDebug()) {
            // Measured from the start time of the most recent init call.
            long useTime = System.currentTimeMillis() - BaseSdk.initStartTime;
            Log.d("AnalyticsSdk", "init sdk times = " + useTime + "ms");
        }
    }
}
