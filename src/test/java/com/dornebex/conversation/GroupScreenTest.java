package com.dornebex.conversation;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * A group conversation screen (ChatGroupConvActivity, page 2, with GroupConvListFragment and the
 * bottom bar) for a group a friend made with the user and another friend in it, both played through
 * CatfishRESTAPI: the typed text goes to the group and the other member reads it at the server.
 */
@RunWith(BraderaTestRunner.class)
public class GroupScreenTest {
    private Session s;
    private ActivityController<ChatGroupConvActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        Session.stop();
    }

    @Test
    public void typedTextGoesToTheGroup() throws Exception {
        String[] owner = StandInServer.register("+628120000801");
        String[] other = StandInServer.register("+628120000802");
        s = new Session("+628120000803").start();
        s.addFriend(owner[0], "Owner");
        long seq = System.currentTimeMillis();
        assertTrue(s.api.conferenceCreate(s.host(), owner[0], "Owner", s.me[0] + "," + other[0], "Friends", seq, "about")
                .hasSuccess());

        Intent open = new Intent(s.app, ChatGroupConvActivity.class)
                .putExtra("page", 2).putExtra("id", owner[0] + ":" + seq).putExtra("name", "Friends");
        screen = Robolectric.buildActivity(ChatGroupConvActivity.class, open).setup();
        ShadowLooper.idleMainLooper();
        ChatGroupConvActivity a = screen.get();

        String text = "hello group " + System.nanoTime();
        ((EditText) a.findViewById(R.id.et_message)).setText(text);
        a.findViewById(R.id.ib_send_msg).performClick();
        Session.waitFor(() -> {
            CatfishRESTAPI.CatfishResult r = s.api.conferenceGetMessages(s.host(), other[0], owner[0], seq, 0);
            if (r.messages == null) return false;
            for (CatfishMessageObject m : r.messages) if (text.equals(m.message) && s.me[0].equals(m.senderpin)) return true;
            return false;
        });
    }
}
