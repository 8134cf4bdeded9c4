/*
 * A Runnable that, once run, logs and asks the ProfileManager to add the one profile id it holds,
 * passing on the caller's callback so the outcome is reported there; it does nothing until
 * something runs it.
 */
package com.vivo.push.profile;

import com.vivo.push.restructure.request.IPushRequestCallback;
import com.vivo.push.util.LogUtil;

final class AddProfileTask implements Runnable {

    final ProfileManager profileManager;
    final String profileId;
    final IPushRequestCallback callback;

    AddProfileTask(ProfileManager profileManager, String profileId, IPushRequestCallback callback) {
        this.profileManager = profileManager;
        this.profileId = profileId;
        this.callback = callback;
    }

    /**
     * 执行添加动作
     */
    @Override
    public final void run() {
        LogUtil.log("add profileId");
        // 动作类型 1：添加
        profileManager.startAction(profileId, callback, 1);
    }
}
