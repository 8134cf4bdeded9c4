/*
 * Deferred getDeviceId request: BaseSdk stores it before initialization, and InitSuccessListener
 * replays it against sdkEntry.
 */
package com.obvivex.analyticssdk;

import android.content.Context;

final class DeviceIdTask implements BaseSdk.Callback {

    final Context context;

    final ObtainDeviceidCallback callback;

    DeviceIdTask(Context context, ObtainDeviceidCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void execute() {
        BaseSdk.sdkEntry.getDeviceId(context, callback);
    }
}
