package com.dornebex.fragment;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.DeviceContacts;
import com.bradera.base.Callback;
import com.bradera.model.Notification;
import com.bradera.service.FriendListDataStorage;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.FriendRequestActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The friend requests screen (FriendRequestActivity holding InvitationFragment): opened with the contacts permission it
 * syncs the phone's contacts, and a contact who is a user becomes a suggestion. On the main screen's requests page a
 * received request's row opens the request dialog, whose decline button declines it; a sent request is cancelled
 * through the fragment's friend events, as DialogUI's delete-request dialog calls them.
 */
@RunWith(BraderaTestRunner.class)
public class ContactJobsTest {

    private Session session;
    private String[] friend;

    @After
    public void tearDown() {
        DeviceContacts.ENTRIES.clear();
        Session.stop();
    }

    @Test
    public void phoneContactsSynced() throws Exception {
        friend = StandInServer.register("+628110000626");
        session = new Session("+628110000625").start();
        DeviceContacts.ENTRIES.add(new String[] {"Friend", "+62 811-0000-626"});
        shadowOf(session.app).grantPermissions(Manifest.permission.READ_CONTACTS);

        requestsScreen();

        waitFor(() -> has(new FriendListDataStorage(session.app).getExternalFriendListNoYouMayKnow(3), "userpin", friend[0]));
    }

    @Test
    public void receivedRequestDeclined() throws Exception {
        friend = StandInServer.register("+628110000622");
        session = new Session("+628110000621").start();
        assertTrue(session.api.sendRequestFriend(session.server, friend[0], session.me[0], "").hasSuccess());
        // the requests page on the main screen, as the drawer's add-friends entry opens it
        AlbusMainActivity main = Robolectric.buildActivity(AlbusMainActivity.class, new Intent(session.app, AlbusMainActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        main.setFragment(6);
        ShadowLooper.idleMainLooper();
        InvitationFragment invitations = (InvitationFragment) main.getSupportFragmentManager().findFragmentByTag(InvitationFragment.TAG);
        RecyclerView rows = invitations.getView().findViewById(R.id.rv_invitations);
        View[] row = new View[1];
        waitFor(() -> {
            invitations.getAllData();
            Session.layout(rows);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View item = rows.getChildAt(i).findViewById(R.id.notification_item_layout);
                if (friend[0].equalsIgnoreCase(((Notification) item.getTag(R.id.notification_item_layout)).getID())) row[0] = item;
            }
            return row[0] != null;
        });

        row[0].performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("NEW_FRIEND")).getDialog().findViewById(R.id.btn_extra).performClick();

        waitFor(() -> !has(new FriendListDataStorage(session.app).getAllFriendRequest(), "senderpin", friend[0]));
    }

    @Test
    public void sentRequestCancelled() throws Exception {
        friend = StandInServer.register("+628110000624");
        session = new Session("+628110000623").start();
        session.bradera.userRequestAddFriend(friend[0], new Callback() {
            public void onSuccess() { }
            public void onError() { }
        });
        waitFor(() -> has(new FriendListDataStorage(session.app).getAllPendingRequest(), "recipient", friend[0]));
        InvitationFragment invitations = requestsScreen();

        invitations.getNewFriendIface().deletePendingReq(friend[0]);

        waitFor(() -> !has(new FriendListDataStorage(session.app).getAllPendingRequest(), "recipient", friend[0]));
    }

    private InvitationFragment requestsScreen() {
        FriendRequestActivity screen = Robolectric.buildActivity(FriendRequestActivity.class,
                new Intent(session.app, FriendRequestActivity.class)).setup().get();
        return (InvitationFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static boolean has(Cursor rows, String column, String pin) {
        try {
            while (rows.moveToNext()) if (pin.equalsIgnoreCase(rows.getString(rows.getColumnIndex(column)))) return true;
            return false;
        } finally {
            rows.close();
        }
    }
}
