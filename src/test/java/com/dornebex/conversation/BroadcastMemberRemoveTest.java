package com.dornebex.conversation;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.base.Callback;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.service.FriendListDataStorage;
import com.dornebex.R;
import com.dornebex.activity.ProfileBroadcastActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * A member taken out of a broadcast list from the list's profile screen (ProfileBroadcastActivity):
 * the member's menu (dialog 33) and its remove button; the list then holds the other members only.
 */
@RunWith(BraderaTestRunner.class)
public class BroadcastMemberRemoveTest {
    private Session s;
    private ActivityController<ProfileBroadcastActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        Session.stop();
    }

    @Test
    public void memberRemovedFromTheBroadcastList() throws Exception {
        String[] a = StandInServer.register("+628120000711");
        String[] b = StandInServer.register("+628120000712");
        s = new Session("+628120000713").start();
        s.addFriend(a[0], "A");
        s.addFriend(b[0], "B");

        // a broadcast to A and B makes the list
        s.bradera.broadcastSendMessage(new String[] { a[0], b[0] }, new String[] { "A", "B" }, "to both", new Callback() {
            public void onSuccess() { }
            public void onError() { }
        });
        AtomicReference<String[]> list = new AtomicReference<>();
        Session.waitFor(() -> {
            list.set(broadcast());
            return list.get() != null;
        });

        Intent open = new Intent(s.app, ProfileBroadcastActivity.class).putExtra("id", list.get()[1])
                .putExtra("name", "A, B").putExtra("broadcastid", list.get()[0]).putExtra("isBroadcast", true);
        screen = Robolectric.buildActivity(ProfileBroadcastActivity.class, open).setup();
        ProfileBroadcastActivity profile = screen.get();
        AtomicReference<View> menu = new AtomicReference<>();
        Session.waitFor(() -> {
            profile.findViewById(R.id.visitor_content).measure(0, 0);
            profile.findViewById(R.id.visitor_content).layout(0, 0, 1080, 5000);
            menu.set(memberMenu(profile.findViewById(R.id.visitor_content), b[0]));
            return menu.get() != null;
        });
        menu.get().performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("DIALOG_MENU_GROUP_MEMBER");
        dialog.getView().findViewById(R.id.button_remove).performClick();

        Session.waitFor(() -> !broadcast()[1].contains(b[0]));
        assertTrue(broadcast()[1].contains(a[0]));
    }

    /** The broadcast list's id and members, as the friend list keeps it; null before there is one. */
    private static String[] broadcast() {
        Cursor c = new FriendListDataStorage(CatfishService.getServiceInstance()).getBroadcastChat();
        try {
            if (c == null || !c.moveToFirst()) return null;
            return new String[] { c.getString(c.getColumnIndex(FriendListDataStorage.BROADCASTID)),
                    c.getString(c.getColumnIndex(FriendListDataStorage.FRIENDPIN)) };
        } finally {
            if (c != null) c.close();
        }
    }

    /** The menu button of the member's row. */
    private static View memberMenu(View v, String pin) {
        if (v.getId() == R.id.ibMenu && v.getTag() instanceof User && pin.equalsIgnoreCase(((User) v.getTag()).getId())) return v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = memberMenu(((ViewGroup) v).getChildAt(i), pin);
            if (found != null) return found;
        }
        return null;
    }
}
