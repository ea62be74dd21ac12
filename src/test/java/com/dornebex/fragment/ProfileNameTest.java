package com.dornebex.fragment;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.base.Callback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The own name, saved as SetProfileNameFragment saves it (Bradera.userProfileNameUpdate); a friend,
 * played through CatfishRESTAPI, then reads the new name from the server.
 */
@RunWith(BraderaTestRunner.class)
@Config(application = Application.class)
public class ProfileNameTest {

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void changedNameReachesAFriend() throws Exception {
        Session s = new Session("+628110000301");
        String[] friend = StandInServer.register("+628110000302");
        assertTrue(s.api.sendRequestFriend(s.server, friend[0], s.me[0], "").hasSuccess());
        assertTrue(s.api.acceptFriend(s.server, s.me[0], friend[0], System.currentTimeMillis()).hasSuccess());
        s.start();

        String name = "Renamed " + System.nanoTime();
        s.bradera.userProfileNameUpdate(s.bradera.getUser(), name, new Callback() {
            public void onSuccess() { }
            public void onError() { }
        });

        waitFor(() -> name.equals(s.api.getUserProfileInfo(s.server, friend[0], s.me[0]).username));
    }
}
