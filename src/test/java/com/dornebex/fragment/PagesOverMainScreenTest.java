package com.dornebex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The pages the main screen opens over itself (the Friends page, the requests page and its add-friend page, the status
 * page): each covers the whole screen with its own background, so the main screen beneath is neither seen nor tapped.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PagesOverMainScreenTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void pagesCoverTheMainScreen() throws Exception {
        new Session("+628119100041");
        AlbusMainActivity main = (AlbusMainActivity) Finger.launch();

        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap(main.getString(R.string.friends));
        Finger.shot("page-friends.png");
        assertCovers(main, FriendListNewFragment.TAG);
        Finger.back();

        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap(main.getString(R.string.add_friend));
        assertCovers(main, InvitationFragment.TAG);
        Finger.tap(main.findViewById(R.id.phone_number));
        Finger.shot("page-add-friend.png");
        assertCovers(main, AddFriendFragment.TAG);
        Finger.back();
        Finger.back();

        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0);
        Finger.tap(tabs.getChildAt(0));
        Finger.tap(main.findViewById(R.id.fab_menu_group));
        Finger.shot("page-status.png");
        assertCovers(main, EditStatusFragment.TAG);
    }

    /** The page's own layout fills the screen below the status bar and draws a background. */
    private static void assertCovers(AlbusMainActivity main, String tag) throws Exception {
        Finger.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        Fragment page = main.getSupportFragmentManager().findFragmentByTag(tag);
        View container = main.findViewById(R.id.albus_container);
        View own = page.getView();
        // a swipe-back page: its own layout sits in the swipe layout, over the shadow
        while (own instanceof ViewGroup && own.getBackground() == null && ((ViewGroup) own).getChildCount() > 0) {
            own = ((ViewGroup) own).getChildAt(((ViewGroup) own).getChildCount() - 1);
        }
        assertNotNull(tag + " has no background", own.getBackground());
        assertEquals(tag, container.getWidth(), own.getWidth());
        assertEquals(tag, container.getHeight(), own.getHeight());
    }
}
