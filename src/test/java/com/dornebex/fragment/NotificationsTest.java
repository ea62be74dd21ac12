package com.dornebex.fragment;

import static com.bradera.Session.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.notification.NotifManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The app's notifications while no screen is open: a friend request or a group invitation arrives by push and is shown. */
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
    public void groupInvitationIsNotified() throws Exception {
        String[] owner = StandInServer.register("+628110000953");
        String[] me = StandInServer.register("+628110000954");
        Session s = new Session(me).serve();
        waitFor(() -> StandInServer.output().contains("PUSH subscribe " + me[0]));

        s.api.conferenceCreate(s.host(), owner[0], "Owner", ":" + owner[0] + ":" + me[0],
                "Hikers", System.currentTimeMillis(), "welcome");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(NotifManager.POOL_INVITATION_NOTIFICATION_ID) != null);
    }
}
