package com.dornebex.fragment;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.dornebex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * A friend's new status on the updates tab, liked and unliked by taps on its row's like button: the friend's
 * mailbox gets the like (1) and then the unlike (-1), both on that status.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class UpdatesLikeTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void friendsUpdateIsLikedAndUnliked() throws Exception {
        Session s = new Session("+628110000641");
        Activity main = Finger.launch();
        Friend rina = new Friend(s, "+628110000642", "Rina Putri");
        long status = rina.status("Beach day");

        Finger.tap(((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).getCustomView());
        Finger.waitFor(() -> Finger.texts().contains("Beach day"));
        View row = (View) Finger.find("Beach day").getParent();
        Finger.tap(row.findViewById(R.id.ib_like));
        Finger.waitFor(() -> likeFrom(s, rina, "1", status));
        Finger.shot("updates-liked.png");
        Finger.tap(((View) Finger.find("Beach day").getParent()).findViewById(R.id.ib_like));
        Finger.waitFor(() -> likeFrom(s, rina, "-1", status));
    }

    /** Whether the friend's mailbox holds the user's like message with this count on this status. */
    private static boolean likeFrom(Session s, Friend friend, String count, long status) {
        CatfishRESTAPI.CatfishResult r = s.api.getMessagesWithRdcounter(s.host(), friend.pin, 0);
        if (r.messages == null) return false;
        for (CatfishMessageObject m : r.messages) {
            if (s.me[0].equalsIgnoreCase(m.senderpin) && m.messagetype == CatfishRESTAPI.MessageType.STATUSLIKE
                    && m.object_sequence == status && count.equals(m.message)) return true;
        }
        return false;
    }
}
