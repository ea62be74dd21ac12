package com.dornebex.channel;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.dornebex.R;
import com.dornebex.activity.NicLinkActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Opening someone's profile from a link: a user link (as the own QR code holds it) opened with ACTION_VIEW
 * starts NicLinkActivity, whose NicProfileDialog looks the id up and shows that user's name; closing the
 * profile closes the link's screen.
 */
@RunWith(BraderaTestRunner.class)
public class NicLinkTest {
    private ActivityController<NicLinkActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        Session.stop();
    }

    @Test
    public void userLinkShowsTheProfile() throws Exception {
        String[] me = StandInServer.register("+628170000301");
        String[] other = StandInServer.register("+628170000302");
        Session s = new Session(me);
        assertTrue(s.api.setUserName(s.server, other[0], "Rina Putri").hasSuccess());
        s.serve();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://nic.messenger.example/" + other[0]))
                .setClass(s.app, NicLinkActivity.class);
        screen = Robolectric.buildActivity(NicLinkActivity.class, link).setup();
        Session.waitFor(() -> {
            Fragment dialog = screen.get().getSupportFragmentManager().findFragmentByTag("NIC");
            View v = dialog == null ? null : dialog.getView();
            TextView name = v == null ? null : (TextView) v.findViewById(R.id.nicprofile_dialog_tv_name);
            return name != null && name.isShown() && "Rina Putri".equals(name.getText().toString());
        });
        // closing the profile closes the link's screen too
        ((DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("NIC")).dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.get().isFinishing());
    }
}
