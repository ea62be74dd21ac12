package com.dornebex.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.DeviceContacts;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.StandInServer;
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
        DeviceContacts.ENTRIES.clear();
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

    /**
     * A phone contact who uses the app but is no friend is listed on the page; searching for it and deleting one
     * letter of the word with backspace keeps it in the results.
     */
    @Test
    public void phoneContactStaysListedWhenALetterOfTheSearchIsDeleted() throws Exception {
        StandInServer.register("+628119100022", "Hana Pratiwi");
        new Session("+628119100021");
        DeviceContacts.ENTRIES.add(new String[] {"Hana", "+62 811-9100-022"});
        Activity main = Finger.launch();
        Finger.answerPermissions(main, false);   // the main screen's first question
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Add friend");
        Finger.answerPermissions(main, true);    // the requests page asks for the contacts, which are synced
        Finger.waitFor(() -> Finger.texts().contains("Hana Pratiwi"));
        Finger.back();

        Finger.tap(main.findViewById(R.id.fab_menu_friend));
        Finger.waitFor(() -> Finger.texts().contains("Hana Pratiwi"));
        EditText search = (EditText) Finger.top().findViewById(R.id.et_search);
        Finger.type(search, "Prat");
        assertTrue(Finger.texts().contains("Hana Pratiwi"));
        // backspace on the keyboard deletes the last letter
        search.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        search.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        Finger.frames(5);
        Finger.shot("new-chat-search-backspace.png");
        assertTrue("search \"" + search.getText() + "\": " + Finger.texts(),
                "Pra".equals(search.getText().toString()) && Finger.texts().contains("Hana Pratiwi"));
    }
}
