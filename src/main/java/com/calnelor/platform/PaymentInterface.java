package com.calnelor.platform;

import android.app.Activity;

import com.calnelor.platform.common.SystemUtils;
import com.calnelor.platform.common.UserInfoUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * The channel's payment: the platform server makes the order, the executor pays it with the
 * channel SDK.
 */
public abstract class PaymentInterface {

    /**
     * Made on first use; a missing executor class throws IllegalStateException from
     * PlatformSdk.create.
     */
    private static PaymentInterface sInstance;
    protected Activity mActivity;
    protected String mOrderId;

    public static PaymentInterface getInstance() {
        if (sInstance == null) {
            sInstance = (PaymentInterface) PlatformSdk.create("com.calnelor.platform.executor.PaymentExecutor");
        }
        return sInstance;
    }

    public static PlatformSdkListener getListener() {
        return PlatformSdk.getListener();
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void init(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void release() {
    }

    /**
     * Off the UI thread, posts the params and the platform id to the platform server's /order;
     * its reply (trade_code, product_price, platform_callback) goes to thirdPay on the UI thread,
     * a failure to the listener as 201.
     */
    public void payForProduct(final Map<String, String> params) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Copies the params; platform_id from the executor then overwrites any param
                    // of that name.
                    JSONObject body = new JSONObject(params);
                    body.put("platform_id", PlatformSdk.getInstance().getPlatformId());
                    // Each reply value becomes text; a reply that is not a JSON object throws and
                    // ends as 201.
                    final Map<String, String> reply = UserInfoUtils.getMapFromJSONString(PlatformSdk.post("/order", body));
                    PlatformSdk.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            thirdPay(reply, getListener());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Heard on this worker thread, not the UI thread; thirdPay is not called.
                    getListener().onCallBack(201, String.valueOf(e));
                }
            }
        }.start();
    }

    /**
     * Where the channel tells the platform server that an order is paid.
     */
    public String notifySelfCallBackUrl() {
        // With no platform_server meta-data this starts with the text null, as in null/notify/ and
        // the id.
        return SystemUtils.getMetaData(mActivity, "platform_server") + "/notify/" + PlatformSdk.getInstance().getPlatformId();
    }

    public abstract void thirdPay(Map<String, String> serverMap, PlatformSdkListener mPlatformSdkListener);

    public abstract String parseObject(String data);
}
