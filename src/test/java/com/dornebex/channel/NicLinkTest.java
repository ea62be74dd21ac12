package com.dornebex.channel;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.dornebex.activity.NicLinkActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Opening someone's profile from a link: a user link (as the own QR code holds it), tapped in another app, opens
 * NicLinkActivity over the running app (the device starts it: Finger.start); its NicProfileDialog looks the id up
 * and shows that user's name; the back key closes the profile and the link's screen with it.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NicLinkTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void userLinkShowsTheProfile() throws Exception {
        String[] other = StandInServer.register("+628170000302", "Rina Putri");
        Session s = new Session("+628170000301");
        Finger.launch();

        NicLinkActivity link = (NicLinkActivity) Finger.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://nic.messenger.example/" + other[0])).setClass(s.app, NicLinkActivity.class));
        Finger.waitFor(() -> Finger.texts().contains("Rina Putri"));
        Finger.shot("nic-link-profile.png");
        View profile = Finger.windows().get(Finger.windows().size() - 1);   // the back key goes to the dialog's window
        profile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        profile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Finger.waitFor(link::isFinishing);
        assertTrue(link.isFinishing());
    }
}
