/*
 * Checks that each profile task calls ProfileManager.startAction with its own action number (add
 * is 1, delete is 2, delete-all is 3) and passes its id and callback on. A subclass records every
 * call before delegating, so the manager's profileIds set can be checked after the real action
 * runs.
 */
package com.vivo.push.profile;

import static org.junit.Assert.assertEquals;

import com.vivo.push.restructure.request.IPushRequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTasksTest {

    @Test
    public void theTasksAskForActionsOneTwoAndThreeWithTheirIdAndCallback() {
        IPushRequestCallback callback = new IPushRequestCallback() {
        };
        List<String> asked = new ArrayList<>();
        ProfileManager manager = new ProfileManager() {
            @Override
            public void startAction(String profileId, IPushRequestCallback cb, int action) {
                // The last part compares by reference, to show the same callback instance arrived.
                asked.add(action + " " + profileId + " " + (cb == callback));
                super.startAction(profileId, cb, action);
            }
        };
        new AddProfileTask(manager, "p1", callback).run();
        new AddProfileTask(manager, "p2", callback).run();
        new DeleteProfileTask(manager, "p1", callback).run();
        assertEquals(Set.of("p2"), manager.profileIds);
        new DeleteAllProfilesTask(manager, callback).run();
        assertEquals(Set.of(), manager.profileIds);
        // The delete-all task passes the empty string as its id, which leaves two spaces in its
        // entry.
        assertEquals(List.of("1 p1 true", "1 p2 true", "2 p1 true", "3  true"), asked);
    }
}
