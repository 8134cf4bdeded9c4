/*
 * Deferred setEnvironment request: BaseSdk stores it before initialization, and
 * InitSuccessListener replays it against sdkEntry.
 */
package com.obvivex.analyticssdk;

import android.content.Context;

final class EnvironmentTask implements BaseSdk.Callback {

    final Context context;

    final String environment;

    EnvironmentTask(Context context, String environment) {
        this.context = context;
        this.environment = environment;
    }

    @Override
    public void execute() {
       BaseSdk.sdkEntry.setEnvironment(context, environment);
    }
}
