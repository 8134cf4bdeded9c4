/*
 * Deferred synchronizationSend setting, replayed against sdkEntry after initialization succeeds.
 */
package com.obvivex.analyticssdk;

final class SyncTask implements BaseSdk.Callback {

    final boolean enabled;

    SyncTask(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void execute() {
        BaseSdk.sdkEntry.synchronizationSend(enabled);
    }
}
