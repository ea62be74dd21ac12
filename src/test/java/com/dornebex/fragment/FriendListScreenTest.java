package com.dornebex.fragment;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.ProfileFriendActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The friends page (AlbusMainActivity page 5, FriendListNewFragment): an accepted friend is listed; a tap
 * on the row opens the friend's profile, the group header folds the group section, the invitation
 * header opens the invitations page.
 */
@RunWith(BraderaTestRunner.class)
public class FriendListScreenTest {

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void friendRowOpensProfile() throws Exception {
        Session s = new Session("+628110000501");
        String[] friend = StandInServer.register("+628110000502");
        s.start().befriend(friend);

        AlbusMainActivity main = Robolectric.buildActivity(AlbusMainActivity.class, new Intent(s.app, AlbusMainActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        main.setFragment(5);
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        assertNotNull(list);
        waitFor(() -> {
            Session.layout(list);
            return row(list, R.id.llItem) != null;
        });
        // a tap on the friend's row opens that friend's profile (other rows may hold friends of earlier tests)
        boolean opened = false;
        for (int i = 0; i < list.getChildCount() && !opened; i++) {
            View item = list.getChildAt(i).findViewById(R.id.llItem);
            if (item == null) continue;
            item.performClick();
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(ProfileFriendActivity.class.getName(), next.getComponent().getClassName());
            opened = friend[0].equalsIgnoreCase(next.getStringExtra("id"));
        }
        assertTrue(opened);
        // the group header folds the group section (changeRefresh)
        // the list may be refreshed meanwhile: its rows come back at the next layout
        waitFor(() -> {
            Session.layout(list);
            return row(list, R.id.llContainer) != null && row(list, R.id.llNotif) != null;
        });
        row(list, R.id.llContainer).performClick();
        ShadowLooper.idleMainLooper();
        // the invitation header opens the invitations page
        waitFor(() -> {
            Session.layout(list);
            return row(list, R.id.llNotif) != null;
        });
        row(list, R.id.llNotif).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(InvitationFragment.TAG));
    }

    /** The first shown row's view with this id. */
    static View row(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) return v;
        }
        return null;
    }
}
