package com.obvivex.analyticssdk;

/**
 * Receives the device id that BaseSdk.getDeviceId reads; null while the user's privacy consent
 * is not given.
 */
public interface ObtainDeviceidCallback {

    /**
     * SdkCore.getDeviceId calls it at once, on the caller's thread.
     */
    void onObtainDeviceId(String deviceId);
}
