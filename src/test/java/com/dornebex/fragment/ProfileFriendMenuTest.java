package com.dornebex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.ProfileFriendActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A friend's profile (ProfileFriendActivity), opened from the friend's row on the drawer's Friends page: its chat
 * button opens the chat with the friend, which closes back to it while empty; its menu sets an alias, unfriends and
 * blocks, and Settings, Blacklist unblocks the blocked friend. What a blocked friend sends is not filed; once
 * unblocked, the next message is.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ProfileFriendMenuTest {

    private Activity main;
    private Session session;
    private Friend friend;
    private String name;

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void chatButtonOpensTheChat() throws Exception {
        profile("+628110000608", "+628110000607");
        Finger.tap(Finger.top().findViewById(R.id.fab));
        Finger.top(ChatGroupConvActivity.class);
        Finger.waitFor(() -> Finger.texts().contains(name));
        Finger.shot("profile-chat.png");
        // the chat, with no message yet, closes by the toolbar's arrow
        Finger.tap("Navigate up");
        Finger.top(ProfileFriendActivity.class);
    }

    @Test
    public void aliasFromProfileMenu() throws Exception {
        profile("+628110000604", "+628110000603");
        menu(main.getString(R.string.alias));
        Finger.type((EditText) Finger.top().findViewById(R.id.edittext_name), "Bestie");
        Finger.shot("profile-alias.png");
        Finger.tap(Finger.top().findViewById(R.id.btnAction));
        // the profile, fetched again, names the friend by the alias
        Finger.top(ProfileFriendActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Bestie"));
    }

    @Test
    public void unfriendFromProfileMenu() throws Exception {
        profile("+628110000606", "+628110000605");
        menu(main.getString(R.string.unfriend));
        Finger.shot("profile-unfriend.png");
        Finger.tap(main.getString(R.string.unfriend));
        Finger.top(main.getClass());
        Finger.tap(Finger.top().findViewById(R.id.iv_action_profile));
        Finger.tap("Friends");
        Finger.waitFor(() -> !Finger.texts().contains(name));
    }

    @Test
    public void blockedFromProfileUnblockedInSettings() throws Exception {
        profile("+628110000602", "+628110000601");
        new Friend(session, "+628110000609", "Ama 09").text("Good morning");
        friend.text("Hello there");
        fetched();
        menu(main.getString(R.string.block));
        Finger.shot("profile-block.png");
        Finger.tap(main.getString(R.string.block));
        // the toast says so; his chat deleted, the main screen starts again, its chats tab without his row
        String blocked = main.getString(R.string.block_friend_msg_notif);
        Finger.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && blocked.equals(ShadowToast.getTextOfLatestToast().trim()));
        Finger.waitFor(() -> main.getClass().isInstance(Finger.top()) && Finger.texts().contains("Good morning"));
        Finger.shot("profile-blocked-chats.png");
        assertFalse(Finger.texts().contains(name));
        friend.text("Are you there?");
        fetched();
        Finger.tap(Finger.top().findViewById(R.id.iv_action_profile));
        Finger.tap("Settings");
        Finger.tap(main.getString(R.string.blacklist));
        Finger.waitFor(() -> Finger.texts().contains(name));
        Finger.shot("blacklist.png");
        Finger.tap(name);
        Finger.shot("blacklist-unblock.png");
        Finger.tap(main.getString(R.string.btn_unblock));
        Finger.waitFor(() -> !Finger.texts().contains(name));
        friend.text("Back again");
        while (!main.getClass().isInstance(Finger.top())) Finger.back();
        Finger.waitFor(() -> Finger.texts().contains("Back again"));
        Finger.shot("unblocked-chats.png");
        // "Hello there", left unread, went with his chat: his row counts one, the chats tab his one and her "Good morning"
        View row = Finger.find(name);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_sum_new_chat)).getText().toString());
        View tab = ((TabLayout) Finger.top().findViewById(R.id.tab_layout)).getTabAt(1).getCustomView();
        assertEquals("2", ((TextView) tab.findViewById(R.id.tvAlertTab)).getText().toString());
        Finger.tap(name);
        Finger.top(ChatGroupConvActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Back again"));
        Finger.shot("unblocked-chat.png");
        assertFalse(Finger.texts().contains("Are you there?"));
    }

    /** The app has fetched the user's mailbox past what the friends sent. */
    private void fetched() throws Exception {
        Finger.waitFor(() -> session.app.getSharedPreferences("com.bradera.pref", 0).getLong("rdcounter", 0)
                >= session.api.getMessagesWithRdcounter(session.host(), session.me[0], 0).rdcounter);
    }

    /** The friend befriended, and the friend's profile opened from the Friends page. */
    private void profile(String friendPhone, String phone) throws Exception {
        // each test's friend has a name of its own: the tests of this class share the app's database helpers
        name = "Yaw " + friendPhone.substring(friendPhone.length() - 2);
        session = new Session(phone);
        main = Finger.launch();
        friend = new Friend(session, friendPhone, name);
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Friends");
        Finger.waitFor(() -> Finger.texts().contains(name));
        Finger.tap(name);
        Finger.top(ProfileFriendActivity.class);
        Finger.shot("profile.png");
    }

    /** The item of the profile's menu, from its overflow. */
    private static void menu(String item) throws Exception {
        Finger.tap("More options");
        Finger.tap(item);
    }
}
