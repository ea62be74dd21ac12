package com.dornebex.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.base.Callback;
import com.bradera.model.User;
import com.bradera.model.Message;
import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The 1:1 conversation screen as a user opens it from the chat list (ChatGroupConvActivity with
 * ChatConvListFragment and its bottom bar), the friend played through CatfishRESTAPI.
 */
@RunWith(BraderaTestRunner.class)
public class ChatScreenTest {
    private Session s;
    private ActivityController<ChatGroupConvActivity> screen;
    private ChatGroupConvActivity a;

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        Session.stop();
    }

    /** Typed text goes to the friend with the send button; the friend's answer arrives by push and shows in the list. */
    @Test
    public void textIsSentAndTheAnswerShows() throws Exception {
        String[] friend = open("+628120000601", "+628120000602");
        String text = "typed " + System.nanoTime();
        EditText field = (EditText) a.findViewById(R.id.et_message);
        field.setText(text);
        a.findViewById(R.id.ib_send_msg).performClick();
        Session.waitFor(() -> s.mailboxHas(friend[0], s.me[0], text));
        assertTrue(field.getText().toString().isEmpty());

        String answer = "answer " + System.nanoTime();
        assertTrue(s.api.sendMessage(s.host(), friend[0], s.me[0], answer, System.currentTimeMillis()).hasSuccess());
        ListView list = (ListView) a.findViewById(android.R.id.list);
        Session.waitFor(() -> listShows(list, answer) && listShows(list, text));
    }

    /** A friend's first message puts the chat on the chat list (Bradera.chatFetchActiveFriends, as ChatListFragment asks). */
    @Test
    public void incomingMessageListsTheChat() throws Exception {
        s = new Session("+628120000691").start();
        String[] friend = StandInServer.register("+628120000692");
        s.addFriend(friend[0], "Friend");
        assertTrue(s.api.sendMessage(s.host(), friend[0], s.me[0], "hi there", System.currentTimeMillis()).hasSuccess());
        List<User> chats = new ArrayList<>();
        Session.waitFor(() -> {
            s.bradera.chatFetchActiveFriends(new Callback.PrivateFetchActiveFriendsCallback() {
                public void onData(List<User> users) { chats.clear(); chats.addAll(users); }
                public void onSuccess() { }
                public void onError() { }
            });
            ShadowLooper.idleMainLooper();
            return chats.stream().anyMatch(u -> friend[0].equalsIgnoreCase(u.getId()));
        });
    }

    /** With an empty field the send button is the voice recorder: nothing goes to the friend. */
    @Test
    public void emptyFieldSendsNothing() throws Exception {
        String[] friend = open("+628120000611", "+628120000612");
        ((EditText) a.findViewById(R.id.et_message)).setText("");
        a.findViewById(R.id.ib_send_msg).performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(0, StandInServer.output().stream()
                .filter(l -> l.contains("POST /sendmessage") && l.contains("u=" + s.me[0] + ",")).count());
    }

    /** Text left in the field is kept as the conversation's draft when the screen is closed, and is back when it opens again. */
    @Test
    public void draftIsKeptWhenTheScreenCloses() throws Exception {
        String[] friend = open("+628120000621", "+628120000622");
        String answer = "answer " + System.nanoTime();
        assertTrue(s.api.sendMessage(s.host(), friend[0], s.me[0], answer, System.currentTimeMillis()).hasSuccess());
        ListView list = (ListView) a.findViewById(android.R.id.list);
        Session.waitFor(() -> listShows(list, answer) && list.getChildCount() > 0);

        String draft = "half written " + System.nanoTime();
        ((EditText) a.findViewById(R.id.et_message)).setText(draft);
        a.onBackPressed();
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper();

        screen = Robolectric.buildActivity(ChatGroupConvActivity.class, a.getIntent()).setup();
        a = screen.get();
        EditText field = (EditText) a.findViewById(R.id.et_message);
        Session.waitFor(() -> draft.equals(field.getText().toString()));
    }

    /** A friend registered, the user signed in with the friend in the list, and the conversation opened. */
    private String[] open(String friendPhone, String myPhone) throws Exception {
        String[] friend = StandInServer.register(friendPhone);
        s = new Session(myPhone).start();
        s.addFriend(friend[0], "Friend");
        Intent open = new Intent(s.app, ChatGroupConvActivity.class)
                .putExtra("page", 1).putExtra("friendid", friend[0]).putExtra("name", "Friend");
        screen = Robolectric.buildActivity(ChatGroupConvActivity.class, open).setup();
        ShadowLooper.idleMainLooper();
        a = screen.get();
        return friend;
    }

    private static boolean listShows(ListView list, String text) {
        if (list.getAdapter() == null) return false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof Message && text.equals(((Message) o).getText())) return true;
        }
        return false;
    }
}
