package com.calnelor.platform;

/**
 * Hears each result of the channel SDK as an event code and its message.
 */
public interface PlatformSdkListener {

    /**
     * Login answers 102 or 105 and order failures 201, from worker threads.
     */
    void onCallBack(int event, String msg);
}
