package com.dornebex.fragment;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.bradera.BraderaTestRunner;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.notification.NotifManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's notifications while no screen is open: a friend request, a group invitation or a friend's message arrives
 * by push and is shown (the invitation on the chats' channel; a message under the friend's name with its text, two
 * with their count; messages from two friends under the app's chats with their count).
 */
@RunWith(BraderaTestRunner.class)
public class NotificationsTest {

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void friendRequestIsNotified() throws Exception {
        String[] other = StandInServer.register("+628110000951");
        String[] me = StandInServer.register("+628110000952");
        Session s = new Session(me).serve();
        waitFor(() -> StandInServer.output().contains("PUSH subscribe " + me[0]));

        s.api.sendRequestFriend(s.host(), other[0], me[0], "hi");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(NotifManager.FRIENDREQUEST_NOTIFICATION_ID) != null);
    }

    @Test
    public void friendMessageIsNotifiedWithItsText() throws Exception {
        String[] me = StandInServer.register("+628110000955");
        Session s = new Session(me).serve();
        waitFor(() -> StandInServer.output().contains("PUSH subscribe " + me[0]));
        Friend rina = new Friend(s, "+628110000956", "Rina Putri");

        rina.text("See you at eight");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> "See you at eight".equals(text(notifications, Notification.EXTRA_TEXT)));
        assertEquals("Rina Putri", text(notifications, Notification.EXTRA_TITLE));
        rina.text("Bring the map");
        waitFor(() -> "2 New messages".equals(text(notifications, Notification.EXTRA_TEXT)));

        new Friend(s, "+628110000957", "Yaw Boateng").text("Lunch tomorrow?");
        waitFor(() -> "3 New messages from 2 chats".equals(text(notifications, Notification.EXTRA_TEXT)));
        assertEquals("Bradera Chats", text(notifications, Notification.EXTRA_TITLE));
    }

    /** A text of the new-message notification as the notification shade shows it, or null while there is none. */
    private static String text(NotificationManager notifications, String key) {
        Notification n = shadowOf(notifications).getNotification(NotifManager.NEWMESSAGE_NOTIFICATION_ID);
        return n == null || n.extras.getCharSequence(key) == null ? null : n.extras.getCharSequence(key).toString();
    }

    @Test
    public void groupInvitationIsNotified() throws Exception {
        String[] owner = StandInServer.register("+628110000953");
        String[] me = StandInServer.register("+628110000954");
        Session s = new Session(me).serve();
        waitFor(() -> StandInServer.output().contains("PUSH subscribe " + me[0]));

        s.api.conferenceCreate(s.host(), owner[0], "Owner", ":" + owner[0] + ":" + me[0],
                "Hikers", System.currentTimeMillis(), "welcome");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(NotifManager.POOL_INVITATION_NOTIFICATION_ID) != null);
        // on the chats' channel, which rings and pops up, not the quiet general one
        assertEquals(NotifManager.CHANNEL_CHAT_GROUP,
                shadowOf(notifications).getNotification(NotifManager.POOL_INVITATION_NOTIFICATION_ID).getChannelId());
    }
}
