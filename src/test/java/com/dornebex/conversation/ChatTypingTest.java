package com.dornebex.conversation;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A friend typing, seen in the chat opened from the chats tab. */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ChatTypingTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    /** While the friend types (its app's notify, UserOnTypingExecutor), the chat ends with the friend's typing row. */
    @Test
    public void friendTypingRowShows() throws Exception {
        Session s = new Session("+628119100031");
        Finger.launch();
        Friend hana = new Friend(s, "+628119100032", "Hana");
        hana.text("halo");
        Finger.waitFor(() -> Finger.texts().contains("halo"));
        Finger.tap("Hana");
        ChatGroupConvActivity chat = Finger.top(ChatGroupConvActivity.class);
        ListView list = (ListView) chat.findViewById(android.R.id.list);
        assertTrue(s.api.notifyWriting(s.host(), hana.pin, s.me[0]).hasSuccess());
        Finger.waitFor(() -> {
            View last = list.getChildAt(list.getChildCount() - 1);
            return last != null && last.getId() == R.id.ll_conv_root && last.findViewById(R.id.civ_friend_profpic) != null;
        });
        Finger.shot("chat-friend-typing.png");
    }
}
