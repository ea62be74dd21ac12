package com.dornebex.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.dornebex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * A request another user sent, on the drawer's Add friend page (InvitationFragment): the row's check accepts it and
 * the friends page then lists the new friend; a tap on the row opens the request dialog, whose Decline takes it off
 * the page, and it stays off when the page is opened again after the next mailbox fetch. A group invitation on the
 * page: a tap on its row opens the invitation dialog, whose Join closes it.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FriendRequestScreenTest {

    private Activity main;
    private Session session;

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void requestAccepted() throws Exception {
        requestsPage("+628110000612", "+628110000611");
        Finger.tap(Finger.find("Accept"));
        Finger.back();
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Friends");
        Finger.waitFor(() -> Finger.texts().contains("Yaw Boateng"));
        Finger.shot("friends-accepted.png");
    }

    @Test
    public void requestDeclined() throws Exception {
        requestsPage("+628110000622", "+628110000621");
        Finger.tap("Yaw Boateng");
        Finger.shot("request-dialog.png");
        Finger.tap(main.getString(R.string.btn_decline));
        Finger.waitFor(() -> !Finger.texts().contains("Yaw Boateng"));
        assertFalse(Finger.texts().contains(main.getString(R.string.addinvite)));
        // the next fetch brings another user's request; the page opened again lists that one alone
        Friend.asking(session, "+628110000623", "Ama Mensah");
        Finger.back();
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Add friend");
        Finger.waitFor(() -> Finger.texts().contains("Ama Mensah"));
        Finger.shot("requests-after-decline.png");
        assertFalse(Finger.texts().contains("Yaw Boateng"));
    }

    @Test
    public void groupInvitationOpened() throws Exception {
        String[] owner = StandInServer.register("+628110000632", "Yaw Boateng");
        Session session = new Session("+628110000631");
        main = Finger.launch();
        Finger.waitFor(() -> StandInServer.output().contains("PUSH subscribe " + session.me[0]));
        assertTrue(session.api.conferenceCreate(session.host(), owner[0], "Yaw Boateng", ":" + owner[0] + ":" + session.me[0],
                "Hikers", System.currentTimeMillis(), "about").hasSuccess());
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Add friend");
        Finger.waitFor(() -> Finger.texts().contains("Hikers"));
        Finger.tap("Hikers");
        String join = main.getString(R.string.btn_join);
        Finger.waitFor(() -> Finger.texts().contains(join));
        Finger.shot("group-invitation-dialog.png");
        Finger.tap(join);
        Finger.waitFor(() -> !Finger.texts().contains(join));
    }

    /** The friend's request sent, the user on the Add friend page with its row shown. */
    private void requestsPage(String friendPhone, String phone) throws Exception {
        String[] friend = StandInServer.register(friendPhone, "Yaw Boateng");
        session = new Session(phone);
        assertTrue(session.api.sendRequestFriend(session.server, friend[0], session.me[0], "").hasSuccess());
        main = Finger.launch();
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Add friend");
        Finger.waitFor(() -> Finger.texts().contains("Yaw Boateng"));
        Finger.shot("requests.png");
    }

    /** The phone turned while the request dialog is open: the page comes back without it, and a new one's Decline takes the request off. */
    @Test
    public void requestDialogWhenThePhoneTurns() throws Exception {
        requestsPage("+628110000614", "+628110000613");
        Finger.tap("Yaw Boateng");
        String decline = main.getString(R.string.btn_decline);
        assertTrue(Finger.texts().contains(decline));
        main = Finger.turn();
        Finger.shot("request-dialog-turned.png");
        assertFalse(Finger.texts().contains(decline));
        Finger.tap("Yaw Boateng");
        Finger.tap(decline);
        Finger.waitFor(() -> !Finger.texts().contains("Yaw Boateng"));   // the class's tests share the database: no request is left
    }
}
