/*
 * Part of the stand-in for vivo push, which no registry serves: the profile ids of this device
 * are kept here, and the vivo push service is not reached.
 */
package com.vivo.push.profile;

import com.vivo.push.restructure.request.IPushRequestCallback;

import java.util.LinkedHashSet;
import java.util.Set;

public class ProfileManager {
    /** The device's profile ids. */
    public final Set<String> profileIds = new LinkedHashSet<>();

    /** Action 1 adds the profile id, 2 deletes it, 3 deletes them all. */
    public void startAction(String profileId, IPushRequestCallback callback, int action) {
        if (action == 1) {
            profileIds.add(profileId);
        } else if (action == 2) {
            profileIds.remove(profileId);
        } else if (action == 3) {
            profileIds.clear();
        }
    }
}
