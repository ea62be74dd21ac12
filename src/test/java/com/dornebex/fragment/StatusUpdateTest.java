package com.dornebex.fragment;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.dornebex.R;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.activity.ProfileActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The own status, edited from the own profile (ProfileActivity's button opens ProfileViewStatusFragment)
 * and saved; a friend, played through CatfishRESTAPI, then reads the new status from the server.
 */
@RunWith(BraderaTestRunner.class)
public class StatusUpdateTest {

    private Session session;
    private String[] friend;

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void statusEditedOnProfileReachesAFriend() throws Exception {
        friend = StandInServer.register("+628110000622");
        session = new Session("+628110000621").start().befriend(friend);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent(session.app, ProfileActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();

        profile.findViewById(R.id.fab).performClick();
        Intent page = shadowOf(profile).getNextStartedActivity();
        assertEquals(CustomActionBarPageActivity.class.getName(), page.getComponent().getClassName());
        CustomActionBarPageActivity statusPage = Robolectric.buildActivity(CustomActionBarPageActivity.class, page).setup().get();
        String status = "At work " + System.nanoTime();
        // the page enables saving once the own profile has arrived
        waitFor(() -> {
            ((EditText) statusPage.findViewById(R.id.et_txt_message)).setText(status);
            return statusPage.findViewById(R.id.btnAction).isEnabled();
        });
        statusPage.findViewById(R.id.btnAction).performClick();

        waitFor(() -> status.equals(session.api.getUserProfileInfo(session.server, friend[0], session.me[0]).userstatus));
    }
}
