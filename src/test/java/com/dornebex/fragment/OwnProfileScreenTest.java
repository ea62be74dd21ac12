package com.dornebex.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.dornebex.R;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.activity.ProfilesImageViewerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The own profile, opened from the drawer's header. */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class OwnProfileScreenTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    /** A tap on the profile photo opens the photo viewer with its one page. */
    @Test
    public void photoTapOpensTheViewer() throws Exception {
        new Session("+628119100021");
        Activity main = Finger.launch();
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap(main.findViewById(R.id.nav_header_profile));
        Activity profile = Finger.top(ProfileActivity.class);
        Finger.tap(profile.findViewById(R.id.image));
        Activity viewer = Finger.top(ProfilesImageViewerActivity.class);
        Finger.shot("own-profile-photo-viewer.png");
        assertTrue(viewer.findViewById(R.id.image_view_photo_full_screen).isShown());
    }
}
