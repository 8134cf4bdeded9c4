/*
 * Turns the platform's login reply into the uid used for payment and starts platform payment from
 * a server-supplied order map. parseObject must run first: it stores the uid in accountId, and
 * thirdPay reads that field before building the pay request. The request is a string map plus a
 * server-supplied sign, copied into SDKParams and passed to UCGameSdk.pay.
 */
package com.calnelor.platform.executor;

import android.app.Activity;
import android.text.TextUtils;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.calnelor.platform.PaymentInterface;
import com.calnelor.platform.PlatformSdkListener;
import com.calnelor.platform.common.SystemUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentExecutor extends PaymentInterface {

    /**
     * Holds the uid from the last parseObject call that contained one; it stays null until then.
     */
    private String accountId;

    @Override
    public void init(Activity mActivity) {
        super.init(mActivity);
    }

    @Override
    public void thirdPay(Map<String, String> serverMap, PlatformSdkListener mPlatformSdkListener) {
        // The inherited order id is overwritten on every call, including calls that then return
        // early because no uid is stored.
        mOrderId = serverMap.get("trade_code");
        String productPrice = serverMap.get("product_price");
        String uc_sign = serverMap.get("platform_callback");

        // With no uid stored, the method returns without calling the SDK or the listener.
        if (!TextUtils.isEmpty(accountId)) { // 已经登录，可以支付
            HashMap<String, String> mHashMap;
            mHashMap = new HashMap<String, String>();
            mHashMap.put("notifyUrl", notifySelfCallBackUrl());
            mHashMap.put("amount", productPrice);     //支付金额
            mHashMap.put("cpOrderId", mOrderId);    //游戏的订单ID
            mHashMap.put("accountId", accountId);   //登录成功后返回的accountID（UID）
            mHashMap.put("signType", "MD5");        //签名类型

            SDKParams sdkParams = new SDKParams();
            // The String-valued map is copied into an Object-valued map, which is the form handed
            // to SDKParams.putAll here.
            HashMap<String, Object> tempMap = new HashMap<String, Object>();
            tempMap.putAll(mHashMap);
            sdkParams.putAll(tempMap);
            // The sign comes from the server map's platform_callback entry and is added after the
            // other fields.
            sdkParams.put("sign", uc_sign);

            try {
                UCGameSdk.defaultSdk().pay(mActivity, sdkParams);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception thrown by pay is reported as code 201, with the exception text as
                // the message.
                mPlatformSdkListener.onCallBack(201, String.valueOf(e));
            }
        }
    }

    @Override
    public String parseObject(String data) {
        SystemUtils.showAllLog(data, true);
        JSONObject mJSONObject = null;
        // Starts empty, so bad JSON or a reply without uid yields "{}".
        JSONObject mJSONObjectData = new JSONObject();
        try {
            mJSONObject = new JSONObject(data);
            if (mJSONObject.has("uid")) {
                // Example: input {"uid":"42"} sets accountId to "42" and returns
                // {"amount_id":"42"}.
                accountId = mJSONObject.getString("uid");
                mJSONObjectData.put("amount_id", accountId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJSONObjectData.toString();
    }

    @Override
    public void release() {
        super.release();
    }
}
