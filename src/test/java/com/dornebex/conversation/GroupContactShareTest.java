package com.dornebex.conversation;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.model.User;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.FriendListDataStorage;
import com.dornebex.R;
import com.dornebex.activity.CustomActionBarPageActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A friend's contact shared in a group: the group screen's "contact" attachment opens the friend picker
 * (CustomActionBarPageActivity, page 35, as GroupConvListFragment's onContactPIN opens it); the friend
 * tapped there reaches the group's members as a contact message.
 */
@RunWith(BraderaTestRunner.class)
public class GroupContactShareTest {
    private Session s;
    private ActivityController<CustomActionBarPageActivity> picker;

    @After
    public void tearDown() {
        if (picker != null) picker.pause().stop().destroy();
        Session.stop();
    }

    @Test
    public void tappedFriendReachesTheGroupAsAContact() throws Exception {
        String[] owner = StandInServer.register("+628120000731");
        String[] other = StandInServer.register("+628120000732");
        String[] friend = StandInServer.register("+628120000733");
        s = new Session("+628120000734").start();
        s.addFriend(owner[0], "Owner");
        s.addFriend(friend[0], "Pal");
        // the friend's name, as the friend's profile gives it to the friend list
        CatfishMessageObject profile = CatfishMessageObject.obtain();
        profile.senderpin = friend[0];
        profile.username = "Pal";
        new FriendListDataStorage(s.app).updateFriendProfile(profile);
        long seq = System.currentTimeMillis();
        assertTrue(s.api.conferenceCreate(s.host(), owner[0], "Owner", s.me[0] + "," + other[0], "Friends", seq, "about")
                .hasSuccess());

        Intent open = new Intent(s.app, CustomActionBarPageActivity.class).putExtra("page", 35).putExtra("identity", 35)
                .putExtra("id", owner[0] + ":" + seq);
        picker = Robolectric.buildActivity(CustomActionBarPageActivity.class, open).setup();
        CustomActionBarPageActivity pick = picker.get();
        AtomicReference<View> box = new AtomicReference<>();
        Session.waitFor(() -> {
            ListView list = pick.findViewById(android.R.id.list);
            for (int i = 0; list != null && i < list.getCount() && box.get() == null; i++) {
                View row = list.getAdapter().getView(i, null, list).findViewById(R.id.stfd_maxwidth_cbox);
                if (row != null && friend[0].equalsIgnoreCase(((User) row.getTag()).getId())) box.set(row);
            }
            return box.get() != null;
        });
        box.get().performClick();

        Session.waitFor(() -> {
            CatfishRESTAPI.CatfishResult r = s.api.conferenceGetMessages(s.host(), other[0], owner[0], seq, 0);
            if (r.messages == null) return false;
            for (CatfishMessageObject m : r.messages) {
                if (s.me[0].equals(m.senderpin) && m.messagetype == CatfishRESTAPI.MessageType.PERSONCONTACT
                        && (friend[0] + ":Pal").equals(m.message)) return true;
            }
            return false;
        });
        Session.waitFor(pick::isFinishing);
    }
}
