package com.dornebex.conversation;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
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
 * Someone's profile from a user link (NicLinkActivity, the link a QR code holds): someone not yet a
 * friend, played through CatfishRESTAPI, named at the server; the profile dialog shows that name.
 */
@RunWith(BraderaTestRunner.class)
public class NicProfileTest {
    private Session s;
    private ActivityController<NicLinkActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) {
            // closing the dialog closes the link's screen too
            DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("NIC");
            if (dialog != null) dialog.dismiss();
            ShadowLooper.idleMainLooper();
            screen.pause().stop().destroy();
        }
        Session.stop();
    }

    @Test
    public void linkShowsTheStrangersName() throws Exception {
        String[] other = StandInServer.register("+628120000981");
        s = new Session("+628120000982").start();
        String name = "Stranger " + System.nanoTime();
        assertTrue(s.api.setUserName(s.host(), other[0], name).hasSuccess());

        screen = Robolectric.buildActivity(NicLinkActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://nic.messenger.example/" + other[0]))).setup();
        ShadowLooper.idleMainLooper();
        Session.waitFor(() -> {
            DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("NIC");
            if (dialog == null || dialog.getView() == null) return false;
            TextView shown = (TextView) dialog.getView().findViewById(R.id.nicprofile_dialog_tv_name);
            return shown != null && name.equals(shown.getText().toString());
        });
    }
}
