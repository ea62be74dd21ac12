package com.dornebex.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.dornebex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The drawer's Friends page (FriendListNewFragment): a received request shows in its first row, and a tap on that
 * row opens the requests page, which lists the request. (A friend's row opening the profile: ProfileFriendMenuTest.)
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FriendListScreenTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void invitationRowOpensTheRequests() throws Exception {
        String[] friend = StandInServer.register("+628110000502", "Yaw Boateng");
        Session s = new Session("+628110000501");
        Activity main = Finger.launch();
        assertTrue(s.api.sendRequestFriend(s.server, friend[0], s.me[0], "").hasSuccess());
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Friends");
        Finger.waitFor(() -> Finger.texts().contains("1"));
        Finger.shot("friends-invitation.png");
        Finger.tap("1");
        Finger.waitFor(() -> Finger.texts().contains(main.getString(R.string.txt_invite_friends)) && Finger.texts().contains("Yaw Boateng"));
    }
}
