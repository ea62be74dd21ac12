package com.dornebex.fragment;

import android.app.Activity;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.StandInServer;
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
 * button opens the chat with the friend; its menu sets an alias, unfriends and blocks, and Settings, Blacklist
 * unblocks the blocked friend.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ProfileFriendMenuTest {

    private Activity main;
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
        menu(main.getString(R.string.block));
        Finger.shot("profile-block.png");
        Finger.tap(main.getString(R.string.block));
        // the toast says so; with no chat to delete the profile stays, and the user goes back
        String blocked = main.getString(R.string.block_friend_msg_notif);
        Finger.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && blocked.equals(ShadowToast.getTextOfLatestToast().trim()));
        while (!main.getClass().isInstance(Finger.top())) Finger.back();
        Finger.back();   // the Friends page left for the main screen
        Finger.waitFor(() -> Finger.top().findViewById(R.id.iv_action_profile) != null);
        Finger.tap(Finger.top().findViewById(R.id.iv_action_profile));
        Finger.tap("Settings");
        Finger.tap(main.getString(R.string.blacklist));
        Finger.waitFor(() -> Finger.texts().contains(name));
        Finger.shot("blacklist.png");
        Finger.tap(name);
        Finger.shot("blacklist-unblock.png");
        Finger.tap(main.getString(R.string.btn_unblock));
        Finger.waitFor(() -> !Finger.texts().contains(name));
    }

    /** The friend befriended, and the friend's profile opened from the Friends page. */
    private void profile(String friendPhone, String phone) throws Exception {
        // each test's friend has a name of its own: the tests of this class share the app's database helpers
        name = "Yaw " + friendPhone.substring(friendPhone.length() - 2);
        String[] friend = StandInServer.register(friendPhone, name);
        Session session = new Session(phone);
        main = Finger.launch();
        session.befriend(friend);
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
