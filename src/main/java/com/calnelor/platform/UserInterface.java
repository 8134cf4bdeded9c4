package com.calnelor.platform;

import android.app.Activity;

import com.calnelor.platform.common.SystemUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * The channel's login: the executor signs in with the channel SDK, and the platform server turns
 * the channel's session into the game's.
 */
public abstract class UserInterface {

    /**
     * Made on first use from the channel's UserExecutor class.
     */
    private static UserInterface sInstance;
    protected Activity mActivity;
    protected PlatformSdkListener mPlatformSdkListener;
    /**
     * Its session id goes out with each login post; until set it is null.
     */
    private final ThirdLoginMessage mThirdLoginMessage = new ThirdLoginMessage();
    private String mResExt;

    public static UserInterface getInstance() {
        if (sInstance == null) {
            sInstance = (UserInterface) PlatformSdk.create("com.calnelor.platform.executor.UserExecutor");
        }
        return sInstance;
    }

    public static PlatformSdkListener getListener() {
        return PlatformSdk.getListener();
    }

    public void init(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void release() {
    }

    public void login() {
        // Passes the shared listener from PlatformSdk.setListener.
        thirdLogin(getListener());
    }

    public PlatformSdkListener getPlaformListener() {
        return mPlatformSdkListener;
    }

    /**
     * The names the executor takes; none here.
     */
    public boolean isSupportFunction(String name) {
        return false;
    }

    public abstract void thirdLogin(PlatformSdkListener mPlatformSdkListener);

    public abstract void callFunction(String name);

    public abstract void callFunction(String name, Map<String, String> options);

    // Hooks of other channels.
    public void setYybLoginType(int type) {
    }

    public void callBeginAnitAddictionFunction(Map<String, String> ext) {
    }

    public void notifySdkSwitchAccountAction() {
    }

    public ThirdLoginMessage getThirdLoginMessage() {
        return mThirdLoginMessage;
    }

    /**
     * Meta-data user_platform_login_msg: whether the script hears the channel's own login (603).
     */
    public boolean userPlatformLoginMsg() {
        // Only the exact text true counts: a boolean meta-data true reads as "true", while the
        // string TRUE does not.
        return "true".equals(SystemUtils.getMetaData(mActivity, "user_platform_login_msg"));
    }

    /**
     * The executor's answer to the platform server's login reply.
     */
    public String getResExt() {
        return mResExt;
    }

    /**
     * Off the UI thread, posts the platform id, the channel's session id and the given fields to
     * the platform server's /login; the listener hears 102 with the reply, or 105.
     */
    public void sendThirdLoginInfoResult(final JSONObject info) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Writes into the caller's object, overwriting any platform_id or session_id
                    // it had.
                    info.put("platform_id", PlatformSdk.getInstance().getPlatformId());
                    // A null session id removes the key rather than sending null.
                    info.put("session_id", mThirdLoginMessage.getSessionid());
                    String reply = PlatformSdk.post("/login", info);
                    // mResExt is set before 102 goes out, so the listener can read getResExt. A
                    // parseObject failure ends as 105 even though the server answered.
                    mResExt = PaymentInterface.getInstance().parseObject(reply);
                    // Both outcomes are heard on this worker thread.
                    getListener().onCallBack(102, reply);
                } catch (Exception e) {
                    e.printStackTrace();
                    getListener().onCallBack(105, String.valueOf(e));
                }
            }
        }.start();
    }

    public static class ThirdLoginMessage {
        private String mSessionid;

        public String getSessionid() {
            return mSessionid;
        }

        public void setSessionid(String sessionid) {
            mSessionid = sessionid;
        }
    }
}
