package com.dornebex.conversation;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.base.Callback;
import com.bradera.model.Group;
import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishRESTAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A group invitation reaches the phone; once the user accepts it, what another member writes there comes in by push. */
@RunWith(BraderaTestRunner.class)
public class GroupReceiveTest {

    private Session s;

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void acceptedGroupReceivesAMembersMessage() throws Exception {
        String[] owner = StandInServer.register("+628120009911");
        s = new Session("+628120009912").start();
        long seq = acceptedGroup(s, owner[0]);
        PoolDataStorage pool = new PoolDataStorage(s.app);

        String text = "see you at the top " + System.nanoTime();
        assertTrue(s.api.conferenceSendMessage(s.host(), owner[0], "Owner", owner[0], seq, CatfishRESTAPI.MessageType.MESSAGE.ordinal(), text, CatfishRESTAPI.uniqueMonotonicSequence()).hasSuccess());
        Session.waitFor(() -> {
            Cursor c = pool.getDB().rawQuery("SELECT 1 FROM " + PoolDataStorage.DISCUSS_TABLE_NAME + " WHERE message = ?", new String[] { text });
            try { return c.getCount() > 0; } finally { c.close(); }
        });
    }

    /** The owner, a friend, invites the signed-in user to a new group, which the app accepts; the group's seq. */
    static long acceptedGroup(Session s, String owner) throws Exception {
        s.addFriend(owner, "Owner");
        long seq = System.currentTimeMillis();
        assertTrue(s.api.conferenceCreate(s.host(), owner, "Owner", ":" + owner + ":" + s.me[0], "Hikers", seq, "about")
                .hasSuccess());
        String key = owner + ":" + seq;
        PoolDataStorage pool = new PoolDataStorage(s.app);
        Session.waitFor(() -> pool.isTopicExists(key));
        s.bradera.groupAcceptConference(new Group(key), new Callback() {
            public void onSuccess() { }
            public void onError() { }
        });
        Session.waitFor(() -> pool.isTopicAccepted(key));
        return seq;
    }
}
