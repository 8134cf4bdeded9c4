/*
 * Sends login, logout, exit and role-data requests to UCGameSdk for the user side of the platform.
 * The SDK calls here only report exceptions they throw at once; login and logout outcomes come
 * back through the SDK event receiver. isSupportFunction marks logout, exit and submitUserInfo as
 * handled here, and each callFunction overload dispatches on that name.
 */
package com.calnelor.platform.executor;

import android.app.Activity;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.calnelor.platform.PlatformSdkListener;
import com.calnelor.platform.UserInterface;
import com.calnelor.platform.common.SystemUtils;

import java.util.Map;

public class UserExecutor extends UserInterface {

    @Override
    public void init(Activity mActivity) {
        super.init(mActivity);
    }

    @Override
    public void thirdLogin(PlatformSdkListener mPlatformSdkListener) {
        // The listener is kept in the inherited field before login starts, so later code can reach
        // it after this call returns.
        this.mPlatformSdkListener = mPlatformSdkListener;
        try {
            UCGameSdk.defaultSdk().login(mActivity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            // Both exception types map to code 105, the same code sent for the login-failure
            // event.
            mPlatformSdkListener.onCallBack(105, String.valueOf(e));
        } catch (AliNotInitException e) {
            e.printStackTrace();
            mPlatformSdkListener.onCallBack(105, String.valueOf(e));
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public boolean isSupportFunction(String name) {
        // The name is compared with equals on the argument, so a null name throws
        // NullPointerException. Names not listed here fall back to the parent class.
        if (name.equals("logout")) {
            return true;
        }
        if (name.equals("exit")) {
            return true;
        }
        if (name.equals("submitUserInfo")) {
            return true;
        }
        return super.isSupportFunction(name);
    }

    @Override
    public void callFunction(String name) {
        if (name.equals("logout")) {
            // Failures from an uninitialised SDK or a missing activity are reported as 108.
            try {
                UCGameSdk.defaultSdk().logout(mActivity, null);
            } catch (AliNotInitException e) {
                // Reported through getListener(), not through the listener passed to thirdLogin.
                getListener().onCallBack(108, "登出失败");
            } catch (AliLackActivityException e) {
                getListener().onCallBack(108, "登出失败");
            }
        } else if (name.equals("exit")) {
            // Both exceptions from exit are swallowed, so a failed exit sends no callback.
            try {
                UCGameSdk.defaultSdk().exit(mActivity, null);
            } catch (AliNotInitException e) {
            } catch (AliLackActivityException e) {
            }
        }
    }

    @Override
    public void callFunction(String name, Map<String, String> options) {
        if (name.equals("submitUserInfo")) {
            // Each value is read straight from options; a missing key yields null.
            String role_id = options.get("role_id");
            String role_name = options.get("role_name");
            String role_lever = options.get("role_lever");
            String role_create_time = options.get("role_create_time");
            String server_id = options.get("server_id");
            String server_name = options.get("server_name");

            try {
                // new Long parses a decimal string, for example "15" gives 15L. A null or
                // non-numeric value throws NumberFormatException, which is an
                // IllegalArgumentException, so it is caught by the first handler below and logs
                // that message.
                Long longRoleLever = new Long(role_lever);
                Long longRoleCreateTime = new Long(role_create_time);

                // Level and creation time go in as Long values; the role id, role name and zone
                // fields go in as the strings passed in.
                SDKParams sdkParams = new SDKParams();
                sdkParams.put("roleId", role_id);
                sdkParams.put("roleName", role_name);
                sdkParams.put("roleLevel", longRoleLever);
                sdkParams.put("roleCTime", longRoleCreateTime);
                sdkParams.put("zoneId", server_id);
                sdkParams.put("zoneName", server_name);
                UCGameSdk.defaultSdk().submitRoleData(mActivity, sdkParams);
            } catch (IllegalArgumentException e) {
                SystemUtils.showAllLog("数据不对uc异常", true);
            } catch (AliNotInitException e) {
                SystemUtils.showAllLog("数据不对uc异常", true);
            } catch (Exception e) {
                SystemUtils.showAllLog("等级或者创建角色时间格式不对", true);
            }
        }
    }
}
