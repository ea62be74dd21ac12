package com.dornebex.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.dornebex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The new-chat page (NewChatFragment) as the main screen's chats FAB and groups FAB open it. */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NewChatScreenTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    /** Each FAB opens the page: the friend listed under the broadcast, create-group and chat-by-ID rows. */
    @Test
    public void chatsFabAndGroupsFabOpenTheNewChatPage() throws Exception {
        Session s = new Session("+628119100011");
        Activity main = Finger.launch();
        new Friend(s, "+628119100012", "Gita");
        Finger.tap(main.findViewById(R.id.fab_menu_friend));
        Finger.waitFor(() -> Finger.texts().contains("Gita"));
        Finger.shot("new-chat.png");
        assertTrue(Finger.find(main.getString(R.string.create_group)).isShown());
        Finger.back();

        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0);
        Finger.tap(tabs.getChildAt(2));
        Finger.tap(main.findViewById(R.id.fab_menu_friend_add));
        Finger.waitFor(() -> Finger.texts().contains("Gita"));
        assertTrue(Finger.find(main.getString(R.string.chat_by_id)).isShown());
    }
}
