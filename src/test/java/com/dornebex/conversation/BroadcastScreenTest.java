package com.dornebex.conversation;

import android.content.Intent;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.dornebex.R;
import com.dornebex.activity.BroadcastActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * A broadcast from its screen (BroadcastActivity with BroadcastFragment and the bottom bar), opened
 * with the friends chosen in the picker: the typed text reaches every chosen friend, each played
 * through CatfishRESTAPI.
 */
@RunWith(BraderaTestRunner.class)
public class BroadcastScreenTest {
    private Session s;
    private ActivityController<BroadcastActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        Session.stop();
    }

    @Test
    public void typedTextReachesEveryChosenFriend() throws Exception {
        String[] a = StandInServer.register("+628120000701");
        String[] b = StandInServer.register("+628120000702");
        String[] c = StandInServer.register("+628120000703");
        s = new Session("+628120000704").start();
        s.addFriend(a[0], "A");
        s.addFriend(b[0], "B");
        s.addFriend(c[0], "C");

        Intent open = new Intent(s.app, BroadcastActivity.class)
                .putExtra("selected_friendid", "[\"" + a[0] + "\",\"" + b[0] + "\",\"" + c[0] + "\"]")
                .putExtra("selected_friend", "[\"A\",\"B\",\"C\"]");
        screen = Robolectric.buildActivity(BroadcastActivity.class, open).setup();
        ShadowLooper.idleMainLooper();
        BroadcastActivity screenActivity = screen.get();

        String text = "to everyone " + System.nanoTime();
        ((EditText) screenActivity.findViewById(R.id.et_message)).setText(text);
        screenActivity.findViewById(R.id.ib_send_msg).performClick();
        for (String[] friend : new String[][] { a, b, c }) {
            Session.waitFor(() -> s.mailboxHas(friend[0], s.me[0], text));
        }
    }
}
