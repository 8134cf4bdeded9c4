/*
 * Process-wide settings object, created lazily. BaseSdk.initSdk enables it and sets its channel
 * from a non-empty customDeviceId.
 */
package com.obvivex.analyticssdk;

public class SdkConfig {

    private boolean enabled = false;
    private String appKey = null;
    private String channel = null;

    private static SdkConfig instance;

    /**
     * Creates the instance on first call and returns that same one afterwards.
     */
    public static SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }
}
