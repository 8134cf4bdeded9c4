/*
 * A Runnable that, once run, asks the ProfileManager to remove the single profile id it holds. It
 * passes the manager and callback the same way as AddProfileTask; only the action code differs.
 */
package com.vivo.push.profile;

import com.vivo.push.restructure.request.IPushRequestCallback;
import com.vivo.push.util.LogUtil;

final class DeleteProfileTask implements Runnable {

    final ProfileManager profileManager;
    final String profileId;
    final IPushRequestCallback callback;

    DeleteProfileTask(ProfileManager profileManager, String profileId, IPushRequestCallback callback) {
        this.profileManager = profileManager;
        this.profileId = profileId;
        this.callback = callback;
    }

    /**
     * 执行删除动作
     */
    @Override
    public final void run() {
        LogUtil.log("delete profileId");
        // 动作类型 2：删除
        profileManager.startAction(profileId, callback, 2);
    }
}
