/*
 * Part of the replacement for Tencent TPNS (com.tencent.android.tpush), which no registry
 * serves: the push service is not reached; the work is done on this device.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
