/*
 * Connects the game to the platform SDK and turns its broadcast events into numeric callbacks on
 * the user and payment listeners. init registers one event receiver and then starts SDK
 * initialisation with the game id and orientation, so events raised during init reach the
 * receiver. Login success stores the session id and sends login info onward; order creation and
 * pay-window exit both report the payment instance's order id. release unregisters the receiver
 * and releases the user and payment singletons.
 */
package com.calnelor.platform.executor;

import android.app.Activity;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.calnelor.platform.PaymentInterface;
import com.calnelor.platform.PlatformSdk;
import com.calnelor.platform.UserInterface;
import com.calnelor.platform.common.SpecialScreen;
import com.calnelor.platform.common.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformExecutor extends PlatformSdk {

    //SDK事件广播
    private final SDKEventReceiver mInitReceiver = new SDKEventReceiver() {
        // Each handler is bound by its @Subscribe event number, and most forward a fixed code and
        // message to the user listener.
        @Subscribe(event = 1)
        private void onInitSucc() {
            UserInterface.getListener().onCallBack(100, "初始化成功");
        }

        @Subscribe(event = 2)
        private void onInitFailed(String message) {
            UserInterface.getListener().onCallBack(101, "初始化失败");
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            JSONObject mJSONObject = new JSONObject();
            // The session id is stored before the branch, so it is kept whichever way the branch
            // goes.
            UserInterface.getInstance().getThirdLoginMessage().setSessionid(sid);
            try {
                // When the check is true, sid fills both openid and sessionid and is sent to the
                // platform listener as 603 before being sent onward. Otherwise an empty JSON
                // object is sent.
                if (UserInterface.getInstance().userPlatformLoginMsg()) {
                    mJSONObject.put("platform_openid", sid);
                    mJSONObject.put("platform_sessionid", sid);
                    UserInterface.getInstance().getPlaformListener().onCallBack(603, mJSONObject.toString());
                    UserInterface.getInstance().sendThirdLoginInfoResult(mJSONObject);
                } else {
                    UserInterface.getInstance().sendThirdLoginInfoResult(mJSONObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String message) {
            UserInterface.getListener().onCallBack(105, "登录失败");
        }

        /**
         * 登出的广播
         */
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            UserInterface.getListener().onCallBack(107, "登出成功");
        }

        /**
         * 登出失败的广播
         */
        @Subscribe(event = 14)
        private void onLogoutFailed() {
            UserInterface.getListener().onCallBack(108, "登出失败");
        }

        /**
         * 切换账号的广播
         */
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String sid) {
            UserInterface.getListener().onCallBack(115, "切换账号成功");
        }

        /**
         * 取消退出游戏的广播
         */
        @Subscribe(event = 16)
        private void onExitCanceled() {

        }

        /**
         * 退出游戏的成功的广播
         */
        @Subscribe(event = 15)
        private void onExitSucc() {
            UserInterface.getListener().onCallBack(112, "退出游戏");
        }

        /**
         * 　创建订单的广播
         */
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo info) {
            SystemUtils.showAllLog("下单成功", true);
            // Order creation and the pay-exit handler below both send code 208 with the payment
            // instance's order id. The OrderInfo argument is not read here.
            PaymentInterface.getListener().onCallBack(208, PaymentInterface.getInstance().getOrderId());
        }

        /**
         * 用户退出支付界面的广播
         */
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo info) {
            // A null OrderInfo produces no callback at all.
            if (info != null) {
                SystemUtils.showAllLog(info.getOrderAmount() + "," + info.getOrderId() + "," + info.getPayWay(), true);
                PaymentInterface.getListener().onCallBack(208, PaymentInterface.getInstance().getOrderId());
            }
        }
    };

    @Override
    public void init(Activity mActivity) {
        super.init(mActivity);

        // The receiver is registered before initSdk so that the init success or failure events are
        // delivered to it.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(mInitReceiver);   //　注册SDK事件广播

        String appId = SystemUtils.getMetaData(mActivity, "app_id");
        ParamInfo gameParamInfo = new ParamInfo();
        // A missing or non-numeric app_id meta-data value throws NumberFormatException here,
        // before the SDK is initialised.
        gameParamInfo.setGameId(Integer.valueOf(appId));


        // Only an orientation value of 1 selects landscape; any other value gives portrait.
        if (getOrientation() == 1) {
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);  //横屏
        } else {
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);  //竖屏
        }

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("game_had_request_permission", true);
        try {
            UCGameSdk.defaultSdk().initSdk(mActivity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        super.release();
        // Unregistering matches the registration in init, so release should follow init on the
        // same instance.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(mInitReceiver);  //　注销SDK事件广播
        UserInterface.getInstance().release();
        PaymentInterface.getInstance().release();
    }

    @Override
    public String getPlatformId() {
        return "10018";
    }

    @Override
    public String getPlatformName() {
        return "uc";
    }

    @Override
    public String getPlatformVersion() {
        return " 9.5.10.2_7.6.6.5";
    }

    @Override
    public SpecialScreen getScreenInfo() {
        return null;
    }
}
