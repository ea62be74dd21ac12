package com.dornebex.conversation;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.model.Message;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.FriendListDataStorage;
import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Read marks, the friend played through CatfishRESTAPI: a friend's message waits unread until the user
 * opens the conversation (ChatGroupConvActivity page 1), then the friend gets the read notice from the
 * server; the user's own message shows as read in the conversation once the friend reports it read.
 */
@RunWith(BraderaTestRunner.class)
public class ReadMarkTest {
    private Session s;
    private ActivityController<ChatGroupConvActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        Session.stop();
    }

    @Test
    public void openingTheChatTellsTheSenderItIsRead() throws Exception {
        String[] friend = StandInServer.register("+628120000921");
        s = new Session("+628120000922").start();
        s.addFriend(friend[0], "Friend");
        assertTrue(s.api.sendMessage(s.host(), friend[0], s.me[0], "read me", System.currentTimeMillis()).hasSuccess());
        FriendListDataStorage friends = new FriendListDataStorage(CatfishService.getServiceInstance());
        Session.waitFor(() -> friends.isHasUnreadMessages(friend[0]));
        assertTrue(!readNoticeFor(friend[0]));

        screen = Robolectric.buildActivity(ChatGroupConvActivity.class, new Intent(s.app, ChatGroupConvActivity.class)
                .putExtra("page", 1).putExtra("friendid", friend[0]).putExtra("name", "Friend")).setup();
        ShadowLooper.idleMainLooper();
        Session.waitFor(() -> GroupJobsTest.served("POST /notify", "u=" + s.me[0], "r=" + friend[0],
                "mt=" + CatfishRESTAPI.MessageType.READ.ordinal() + ","));
        Session.waitFor(() -> readNoticeFor(friend[0]));
        assertTrue(!friends.isHasUnreadMessages(friend[0]));
    }

    /** The user's sent message shows as read once the friend's phone, played through CatfishRESTAPI, reports it read. */
    @Test
    public void sentMessageShowsReadWhenTheFriendReadsIt() throws Exception {
        String[] friend = StandInServer.register("+628120000971");
        s = new Session("+628120000972").start();
        s.addFriend(friend[0], "Friend");
        screen = Robolectric.buildActivity(ChatGroupConvActivity.class, new Intent(s.app, ChatGroupConvActivity.class)
                .putExtra("page", 1).putExtra("friendid", friend[0]).putExtra("name", "Friend")).setup();
        ShadowLooper.idleMainLooper();
        ChatGroupConvActivity a = screen.get();
        String text = "read it " + System.nanoTime();
        ((EditText) a.findViewById(R.id.et_message)).setText(text);
        a.findViewById(R.id.ib_send_msg).performClick();
        Session.waitFor(() -> GroupJobsTest.served("POST /sendmessage", "m=" + text));

        long[] seq = new long[1];
        Session.waitFor(() -> {
            CatfishRESTAPI.CatfishResult r = s.api.getMessagesWithRdcounter(s.host(), friend[0], 0);
            for (int i = 0; r.messages != null && i < r.messages.size(); i++)
                if (text.equals(r.messages.get(i).message)) seq[0] = r.messages.get(i).sequence;
            return seq[0] != 0;
        });
        Session.waitFor(() -> s.api.notifyMessageDelivered(s.host(), friend[0], s.me[0], seq[0]).hasSuccess());
        Session.waitFor(() -> s.api.notifyMessagesRead(s.host(), friend[0], s.me[0]).hasSuccess());
        ListView list = (ListView) a.findViewById(android.R.id.list);
        Session.waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object o = list.getAdapter().getItem(i);
                if (o instanceof Message && text.equals(((Message) o).getText()))
                    return ((Message) o).getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.READ.ordinal();
            }
            return false;
        });
    }

    /** Whether the friend's mailbox at the server holds the user's read notice. */
    private boolean readNoticeFor(String pin) {
        CatfishRESTAPI.CatfishResult r = s.api.getMessagesWithRdcounter(s.host(), pin, 0);
        if (r.messages == null) return false;
        for (CatfishMessageObject m : r.messages)
            if (s.me[0].equals(m.senderpin) && m.messagetype == CatfishRESTAPI.MessageType.READ) return true;
        return false;
    }
}
