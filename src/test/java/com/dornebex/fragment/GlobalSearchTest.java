package com.dornebex.fragment;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.base.Callback;
import com.bradera.model.Message;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.service.FriendListDataStorage;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.CommentActivity;
import com.dornebex.activity.ProfileFriendActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main screen's search (GlobalSearchAdapter in the home page's search list): typing part of a
 * friend's name lists the friend and the chat with that friend; the friend's row opens the friend's
 * profile, the chat's row the chat. A friend's status update is found by the friend's name too, and
 * its row opens the status's comment page. Typed one letter at a time from the search icon, and after a backspace,
 * it lists each friend, chat and update whose name matches, friends accepted while the app runs among them; a friend
 * who accepts the request sent from the search's "Add @id as a friend" while it is open is listed once it is closed
 * (Back) and opened again.
 */
@RunWith(BraderaTestRunner.class)
public class GlobalSearchTest {

    private Session session;
    private String[] friend;

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void searchFindsFriendAndChat() throws Exception {
        friend = StandInServer.register("+628110000642");
        session = new Session("+628110000641").start();
        String name = "Zelda" + System.nanoTime() % 100000;
        assertTrue(session.api.setUserName(session.server, friend[0], name).hasSuccess());
        session.befriend(friend);
        // a chat with the friend: the user has written to the friend
        session.bradera.chatSendMessage(new User(friend[0]), new Message("hello there"), new Callback() {
            public void onSuccess() { }
            public void onError() { }
        });
        waitForFriendNamed(name);
        AlbusMainActivity main = Robolectric.buildActivity(AlbusMainActivity.class, new Intent(session.app, AlbusMainActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView results = main.findViewById(R.id.rv_search_page);
        Set<String> opened = new HashSet<>();
        waitFor(() -> {
            // each try opens the search afresh, so it starts from the friends and chats as they are now
            MenuItem search = searchItem(main.getWindow().getDecorView());
            if (search == null) return false;
            MenuItemCompat.collapseActionView(search);
            MenuItemCompat.expandActionView(search);
            ((EditText) MenuItemCompat.getActionView(search).findViewById(R.id.action_search_edittext)).setText(name.substring(0, 7));
            ShadowLooper.idleMainLooper();
            Session.layout(results);
            opened.clear();
            for (int i = 0; i < results.getChildCount(); i++) {
                View row = results.getChildAt(i).findViewById(R.id.rlRoot);
                if (row == null) continue;
                row.performClick();
                Intent next = shadowOf(main).getNextStartedActivity();
                if (next == null || next.getComponent() == null) continue;
                String id = next.getStringExtra(ProfileFriendActivity.class.getName().equals(next.getComponent().getClassName()) ? "id" : "friendid");
                if (friend[0].equalsIgnoreCase(id)) opened.add(next.getComponent().getClassName());
            }
            return opened.size() == 2;
        });
        assertTrue(opened.contains(ProfileFriendActivity.class.getName()));
        assertTrue(opened.contains(ChatGroupConvActivity.class.getName()));
    }

    @Test
    public void searchFindsAFriendsUpdate() throws Exception {
        friend = StandInServer.register("+628110000644");
        session = new Session("+628110000643").start();
        String name = "Yara" + System.nanoTime() % 100000;
        assertTrue(session.api.setUserName(session.server, friend[0], name).hasSuccess());
        session.befriend(friend);
        waitForFriendNamed(name);
        // the friend posts a status and tells the friends, as the status page does
        long seq = System.currentTimeMillis();
        assertTrue(session.api.setUserStatus(session.server, friend[0], "Beach day", seq).hasSuccess());
        assertTrue(session.api.notifyFriendsStatusUpdateEx(session.server, friend[0], name, "Beach day", seq).hasSuccess());
        AlbusMainActivity main = Robolectric.buildActivity(AlbusMainActivity.class, new Intent(session.app, AlbusMainActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView results = main.findViewById(R.id.rv_search_page);
        waitFor(() -> {
            MenuItem search = searchItem(main.getWindow().getDecorView());
            if (search == null) return false;
            MenuItemCompat.collapseActionView(search);
            MenuItemCompat.expandActionView(search);
            ((EditText) MenuItemCompat.getActionView(search).findViewById(R.id.action_search_edittext)).setText(name.substring(0, 6));
            ShadowLooper.idleMainLooper();
            Session.layout(results);
            for (int i = 0; i < results.getChildCount(); i++) {
                View row = results.getChildAt(i).findViewById(R.id.llContainer);
                if (row == null) continue;
                // the update's row opens the status's comment page
                row.performClick();
                for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; )
                    if (next.getComponent() != null && CommentActivity.class.getName().equals(next.getComponent().getClassName())
                            && friend[0].equalsIgnoreCase(next.getStringExtra("id"))) return true;
            }
            return false;
        });
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void typedAndBackspacedListsEachMatch() throws Exception {
        session = new Session("+628110000645");
        Activity main = Finger.launch();
        List<String> names = Arrays.asList("Wanjiru Kamau", "Wangari Maathai");
        Friend wanjiru = Friend.asking(session, "+628110000646", names.get(0));
        Friend wangari = Friend.asking(session, "+628110000647", names.get(1));
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Add friend");
        Finger.waitFor(() -> Finger.texts().containsAll(names));
        Finger.tap("Accept");
        Finger.waitFor(() -> !Finger.texts().containsAll(names));
        Finger.tap("Accept");
        FriendListDataStorage friends = new FriendListDataStorage(CatfishService.getServiceInstance());
        // the accepts' commits: the profiles filed
        Finger.waitFor(() -> names.equals(Arrays.asList(friends.getFriendAlias(wanjiru.pin), friends.getFriendAlias(wangari.pin))));
        Finger.back();
        wanjiru.text("Habari");
        wangari.text("Jambo");
        wanjiru.status("Nairobi");
        wangari.status("Trees");
        Finger.waitFor(() -> Finger.texts().containsAll(Arrays.asList("Wanjiru Kamau", "Habari", "Wangari Maathai", "Jambo")));
        Finger.tap(main.findViewById(R.id.action_search_main));
        EditText field = main.findViewById(R.id.action_search_edittext);
        for (String typed : new String[] {"W", "Wa", "Wan", "Wanj"}) Finger.type(field, typed);
        Finger.shot("search-wanj.png");
        assertEquals(Arrays.asList(3, 0), matches(names));
        Finger.type(field, "Wan");   // a backspace
        Finger.shot("search-wan.png");
        assertEquals(Arrays.asList(3, 3), matches(names));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void friendWhoAcceptedWhileSearchingIsFoundWhenSearchingAgain() throws Exception {
        String[] friend = StandInServer.register("+628110000649", "Nia Daniaty");
        session = new Session("+628110000648");
        Activity main = Finger.launch();
        Finger.tap(main.findViewById(R.id.action_search_main));
        Finger.type(main.findViewById(R.id.action_search_edittext), friend[0]);
        Finger.tap("Add @" + friend[0] + " as a friend");
        Finger.waitFor(() -> Finger.texts().contains("Nia Daniaty"));   // the profile dialog
        Finger.tap(main.getString(R.string.addfriend_btn_add));
        // the friend accepts on the other phone (the requests page's accept: CatfishRESTAPI.acceptFriend)
        Finger.waitFor(() -> session.api.getMessagesWithRdcounter(session.server, friend[0], 0).messages != null);
        assertTrue(session.api.acceptFriend(session.server, friend[0], session.me[0], 0L).hasSuccess());
        FriendListDataStorage friends = new FriendListDataStorage(CatfishService.getServiceInstance());
        Finger.waitFor(() -> "Nia Daniaty".equals(friends.getFriendAlias(friend[0])));
        // Back, as the window hands the key on (the toolbar collapses the search)
        main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // a moment on the home page: what the phone's database thread had queued is done
        CountDownLatch settled = new CountDownLatch(1);
        CatfishService.getServiceInstance().postRunnableToDbThread(settled::countDown);
        Finger.waitFor(() -> settled.getCount() == 0);
        Finger.tap(main.findViewById(R.id.action_search_main));
        Finger.type(main.findViewById(R.id.action_search_edittext), "Nia");
        Finger.shot("search-accepted-friend.png");
        assertTrue(Finger.texts().toString(), Finger.texts().contains("Nia Daniaty"));
    }

    /** How often each name is listed (its chat, friend and update rows), the Chats, Friends and Updates headers shown. */
    private static List<Integer> matches(List<String> names) {
        List<String> texts = Finger.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Chats", "Friends", "Updates")));
        List<Integer> counts = new ArrayList<>();
        for (String name : names) counts.add(Collections.frequency(texts, name));
        return counts;
    }

    /** Until the friend's profile, with the name, has reached the app's friend list. */
    private void waitForFriendNamed(String name) throws Exception {
        waitFor(() -> {
            AtomicReference<List<User>> friends = new AtomicReference<>();
            session.bradera.userFetchFriends(new Callback.UserFetchFriendsCallback() {
                public void onData(List<User> list) { friends.set(list); }
                public void onSuccess() { }
                public void onError() { }
            });
            waitFor(() -> friends.get() != null);
            return friends.get().stream().anyMatch(u -> name.equals(u.getName()));
        });
    }

    /** The search item of the toolbar the main screen shows as its action bar. */
    private static MenuItem searchItem(View v) {
        if (v instanceof Toolbar) return ((Toolbar) v).getMenu().findItem(R.id.action_search_main);
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            MenuItem found = searchItem(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
