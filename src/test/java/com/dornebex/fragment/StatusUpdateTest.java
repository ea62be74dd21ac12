package com.dornebex.fragment;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.dornebex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A new status by taps: the updates tab, its FAB (EditStatusFragment), the status typed, Update; a friend, played
 * through CatfishRESTAPI, reads it from the server, and the main screen goes on after the updates refresh.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StatusUpdateTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void statusFromTheUpdatesFabReachesAFriend() throws Exception {
        String[] friend = StandInServer.register("+628110000622");
        Session s = new Session("+628110000621");
        Activity main = Finger.launch();
        s.befriend(friend);

        Finger.tap(((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).getCustomView());
        Finger.tap(main.findViewById(R.id.fab_menu_group));
        String status = "At work " + System.nanoTime();
        Finger.type((EditText) main.findViewById(R.id.et_edit_status), status);
        Finger.shot("status-page.png");
        Finger.waitFor(() -> Finger.find("Update").isEnabled());   // enabled once the own profile has arrived
        Finger.tap("Update");

        Finger.waitFor(() -> status.equals(s.api.getUserProfileInfo(s.server, friend[0], s.me[0]).userstatus));
        Finger.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && main.getString(R.string.profile_status_updated).equals(ShadowToast.getTextOfLatestToast().trim()));
        Thread.sleep(1500);
        Finger.frames(100);   // the updates refresh 1 s after
        Finger.shot("status-saved.png");
    }
}
