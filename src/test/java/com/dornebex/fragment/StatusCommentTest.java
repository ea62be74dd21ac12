package com.dornebex.fragment;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.base.Callback;
import com.bradera.model.User;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.dornebex.R;
import com.dornebex.activity.CommentActivity;
import com.dornebex.util.AlbusModelObject;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * A friend's status, opened on its comment page (CommentActivity with CommentFragment, with the extras
 * the updates list gives it through AlbusMainActivity.goToComment): its like button and a comment sent
 * from the comment bar reach the friend.
 */
@RunWith(BraderaTestRunner.class)
public class StatusCommentTest {

    private Session session;
    private String[] friend;

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void friendsStatusLikedAndCommented() throws Exception {
        friend = StandInServer.register("+628110000662");
        session = new Session("+628110000661").start();
        long statusSeq = System.currentTimeMillis();
        assertTrue(session.api.setUserStatus(session.server, friend[0], "Beach day", statusSeq).hasSuccess());
        session.befriend(friend);

        // the comment page opened as the updates list opens it (AlbusMainActivity.goToComment), from the friend as the app holds it
        AtomicReference<User> held = new AtomicReference<>();
        waitFor(() -> {
            AtomicReference<User> found = new AtomicReference<>();
            session.bradera.chatFetchFriend(friend[0], new Callback.FetchFriendCallback() {
                public void onData(User user, String errorMsg) { found.set(user != null ? user : new User()); }
                public void onSuccess() { }
                public void onError() { }
            });
            waitFor(() -> found.get() != null);
            held.set(found.get());
            return held.get().getStatusSequence() == statusSeq;
        });
        CommentActivity page = Robolectric.buildActivity(CommentActivity.class, new Intent(session.app, CommentActivity.class)
                .putExtra("page", AlbusModelObject.PAGE_COMMENT).putExtra("id", friend[0]).putExtra("position", 0).putExtra("like", false)
                .putExtra("name", held.get().getName()).putExtra("status", held.get().getStatus()).putExtra("date", held.get().getStatusdate())
                .putExtra("status_seq", held.get().getStatusSequence())).setup().get();
        ShadowLooper.idleMainLooper();

        page.findViewById(R.id.btn_like).performClick();
        waitFor(() -> friendGot(CatfishRESTAPI.MessageType.STATUSLIKE, null, statusSeq));

        View bar = page.findViewById(R.id.chat_act_bar);
        ((EditText) bar.findViewById(R.id.et_message)).setText("Looks great");
        bar.findViewById(R.id.ib_send_msg).performClick();
        waitFor(() -> friendGot(CatfishRESTAPI.MessageType.STATUSCOMMENT, "Looks great", statusSeq));
    }

    /** Whether the friend's mailbox holds a message of this type from the user, on this status. */
    private boolean friendGot(CatfishRESTAPI.MessageType type, String text, long statusSeq) {
        CatfishRESTAPI.CatfishResult r = session.api.getMessagesWithRdcounter(session.server, friend[0], 0);
        if (r.messages == null) return false;
        for (CatfishMessageObject m : r.messages) {
            if (session.me[0].equalsIgnoreCase(m.senderpin) && m.messagetype == type && m.object_sequence == statusSeq
                    && (text == null || text.equals(m.message))) return true;
        }
        return false;
    }
}
