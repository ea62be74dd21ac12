package com.dornebex.conversation;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.model.Message;
import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishRESTAPI;
import com.dornebex.activity.ChatGroupConvActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * A group's conversation screen (ChatGroupConvActivity with GroupConvListFragment) already showing the
 * group's messages: a member's new message is added to it as it arrives.
 */
@RunWith(BraderaTestRunner.class)
public class GroupOpenScreenReceiveTest {
    private Session s;
    private ActivityController<ChatGroupConvActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        Session.stop();
    }

    @Test
    public void membersMessageAppearsOnTheOpenScreen() throws Exception {
        String[] owner = StandInServer.register("+628120009921");
        s = new Session("+628120009922").start();
        long seq = GroupReceiveTest.acceptedGroup(s, owner[0]);
        String key = owner[0] + ":" + seq;
        PoolDataStorage pool = new PoolDataStorage(s.app);
        send(owner[0], seq, "first");
        send(owner[0], seq, "second");
        Session.waitFor(() -> pool.getDiscuss(key).getCount() >= 2);

        Intent open = new Intent(s.app, ChatGroupConvActivity.class).putExtra("page", 2).putExtra("id", key).putExtra("name", "Hikers");
        screen = Robolectric.buildActivity(ChatGroupConvActivity.class, open).setup();
        ChatGroupConvActivity a = screen.get();
        Session.waitFor(() -> shown(a, "second"));

        String text = "see you at the top " + System.nanoTime();
        send(owner[0], seq, text);
        Session.waitFor(() -> shown(a, text));
    }

    private void send(String owner, long seq, String text) {
        assertTrue(s.api.conferenceSendMessage(s.host(), owner, "Owner", owner, seq, CatfishRESTAPI.MessageType.MESSAGE.ordinal(), text,
                CatfishRESTAPI.uniqueMonotonicSequence()).hasSuccess());
    }

    /** Whether the screen's message list holds a message with this text. */
    private static boolean shown(ChatGroupConvActivity a, String text) {
        ShadowLooper.idleMainLooper();
        ListView list = a.findViewById(android.R.id.list);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Message && text.equals(((Message) adapter.getItem(i)).getText())) return true;
        }
        return false;
    }
}
