/*
 * A Runnable that, once run, asks the ProfileManager to remove every profile id; it holds no id,
 * so startAction gets an empty string along with the caller's callback.
 */
package com.vivo.push.profile;

import com.vivo.push.restructure.request.IPushRequestCallback;
import com.vivo.push.util.LogUtil;

final class DeleteAllProfilesTask implements Runnable {

    final ProfileManager profileManager;

    final IPushRequestCallback callback;

    DeleteAllProfilesTask(ProfileManager profileManager, IPushRequestCallback callback) {
        this.profileManager = profileManager;
        this.callback = callback;
    }

    /**
     * 执行删除所有profileId动作
     */
    @Override
    public final void run() {
        LogUtil.log("delete all profileIds");
        // 动作类型 3：删除全部
        profileManager.startAction("", callback, 3);
    }
}
