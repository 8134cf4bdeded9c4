/*
 * Holds device and app details in a string map. Getters read fixed keys, and getData and putData
 * work with any key. A key that was never put reads as null.
 */
package com.obvivex.analyticssdk;

import java.util.HashMap;
import java.util.Map;

/**
 *  Capture custom information
 */
public class Information {

    private Map<String, String> data;

    public Information() {
        this.data = new HashMap<>();
    }

    public String getDeviceId() {
        return this.data.get("deviceId");
    }

    public String getAppVersionName() {
        return this.data.get("appVersionName");
    }

    public String getAppVersionCode() {
        return this.data.get("appVersionCode");
    }

    public String getDeviceType() {
        return this.data.get("deviceType");
    }

    public String getDeviceVersionCode() {
        return this.data.get("deviceVersionCode");
    }

    public String getDeviceOS() {
        return this.data.get("deviceOS");
    }

    public String getDeviceOsVer() {
        return this.data.get("deviceOsVer");
    }

    public String getDeviceMobile() {
        return this.data.get("deviceMobile");
    }

    public String getDeviceCarrier() {
        return this.data.get("deviceCarrier");
    }

    public String getDeviceNetwork() {
        return this.data.get("deviceNetwork");
    }

    public String getDevicePixel() {
        return this.data.get("devicePixel");
    }

    public String getData(String key) {
        return this.data.get(key);
    }

    /**
     * Returns the value previously stored under the key, or null if there was none.
     */
    public String putData(String key, String value) {
        return this.data.put(key, value);
    }

    /**
     * Returns the backing map itself rather than a copy, so changes made through it show up in the
     * getters.
     */
    public Map<String, String> getDataMap() {
        return this.data;
    }
}
