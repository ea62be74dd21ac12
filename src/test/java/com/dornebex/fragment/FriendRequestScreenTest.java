package com.dornebex.fragment;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.base.Callback;
import com.bradera.model.Notification;
import com.bradera.model.User;
import com.dornebex.R;
import com.dornebex.activity.FriendRequestActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The friend requests screen (FriendRequestActivity, a NewFriendActivity holding InvitationFragment): a
 * request another user sent is listed, and its accept button makes that user a friend.
 */
@RunWith(BraderaTestRunner.class)
public class FriendRequestScreenTest {

    private Session session;
    private String[] friend;

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void requestAcceptedFromTheRequestsScreen() throws Exception {
        friend = StandInServer.register("+628110000612");
        session = new Session("+628110000611").start();
        assertTrue(session.api.sendRequestFriend(session.server, friend[0], session.me[0], "").hasSuccess());

        FriendRequestActivity screen = Robolectric.buildActivity(FriendRequestActivity.class,
                new Intent(session.app, FriendRequestActivity.class)).setup().get();
        RecyclerView invitations = screen.findViewById(R.id.rv_invitations);
        AtomicReference<View> accept = new AtomicReference<>();
        waitFor(() -> {
            ((InvitationFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getAllData();
            Session.layout(invitations);
            for (int i = 0; i < invitations.getChildCount(); i++) {
                View button = invitations.getChildAt(i).findViewById(R.id.btn_image_action);
                if (button != null && friend[0].equalsIgnoreCase(((Notification) button.getTag()).getID())) accept.set(button);
            }
            return accept.get() != null;
        });
        accept.get().performClick();

        waitFor(() -> friends().stream().anyMatch(u -> friend[0].equalsIgnoreCase(u.getId())));
    }

    private List<User> friends() throws Exception {
        AtomicReference<List<User>> list = new AtomicReference<>();
        session.bradera.userFetchFriends(new Callback.UserFetchFriendsCallback() {
            public void onData(List<User> friends) { list.set(friends); }
            public void onSuccess() { }
            public void onError() { }
        });
        waitFor(() -> list.get() != null);
        return list.get();
    }
}
