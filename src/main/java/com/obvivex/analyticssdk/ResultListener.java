/*
 * Declares a single no-argument onComplete callback for callers to implement.
 */
package com.obvivex.analyticssdk;

public interface ResultListener {

    void onComplete();
}
