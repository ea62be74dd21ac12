package com.dornebex.conversation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.BroadcastActivity;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.ProfileBroadcastActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * A broadcast as a user sends it from the main screen (the chats FAB, New broadcast, friends ticked, the text sent):
 * its room is a row of the chats tab, whose picture opens the room's members. The friends are other phones played
 * through CatfishRESTAPI.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BroadcastTapsTest {
    private Session s;

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    /**
     * Sent to three friends: each gets it, and the room's row on the chats tab shows them and the text; the row opens the
     * room's chat, its message listed, and a text sent there reaches each member.
     */
    @Test
    public void sentBroadcastListsItsRoomWhoseChatSendsToEachMember() throws Exception {
        s = new Session("+628124400001");
        Finger.launch();
        Friend ann = new Friend(s, "+628124400002", "Ann Lee");
        Friend ben = new Friend(s, "+628124400003", "Ben Ode");
        Friend cai = new Friend(s, "+628124400004", "Cai Wen");
        Friend[] members = { ann, ben, cai };
        send("meeting at six", "Ann Lee", "Ben Ode", "Cai Wen");
        for (Friend f : members) Finger.waitFor(() -> s.mailboxHas(f.pin, s.me[0], "meeting at six"));
        Finger.waitFor(() -> Finger.texts().contains("Ann Lee, Ben Ode, Cai Wen"));
        Finger.shot("broadcast-room-row.png");
        assertTrue(Finger.texts().stream().anyMatch(t -> t.endsWith("meeting at six")));
        Finger.tap("Ann Lee, Ben Ode, Cai Wen");
        ChatGroupConvActivity room = Finger.top(ChatGroupConvActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("meeting at six"));
        Finger.type((EditText) room.findViewById(R.id.et_message), "and drinks");
        Finger.tap(room.findViewById(R.id.ib_send_msg));
        for (Friend f : members) Finger.waitFor(() -> s.mailboxHas(f.pin, s.me[0], "and drinks"));
        Finger.waitFor(() -> Finger.texts().contains("and drinks"));
        Finger.shot("broadcast-room-chat.png");
    }

    /** The room's picture on the chats tab opens its members; one removed by its menu is no longer a member. */
    @Test
    public void memberRemovedFromTheBroadcastRoom() throws Exception {
        s = new Session("+628124400011");
        Finger.launch();
        new Friend(s, "+628124400012", "Ann Lee");
        new Friend(s, "+628124400013", "Ben Ode");
        send("bring snacks", "Ann Lee", "Ben Ode");
        Finger.waitFor(() -> Finger.texts().contains("Ann Lee, Ben Ode"));
        View row = Finger.find("Ann Lee, Ben Ode");
        while (row.findViewById(R.id.riv_icon_03d7) == null) row = (View) row.getParent();
        Finger.tap(row.findViewById(R.id.riv_icon_03d7));
        Activity members = Finger.top(ProfileBroadcastActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Ben Ode"));
        Finger.shot("broadcast-members.png");
        View member = Finger.find("Ben Ode");
        while (member.findViewById(R.id.ibMenu) == null) member = (View) member.getParent();
        Finger.tap(member.findViewById(R.id.ibMenu));
        Finger.shot("broadcast-member-menu.png");
        Finger.tap(Finger.windows().get(Finger.windows().size() - 1).findViewById(R.id.button_remove));
        Finger.waitFor(() -> !Finger.texts().contains("Ben Ode"));
        assertFalse(members.isFinishing());
        assertTrue(Finger.texts().contains("Ann Lee"));
    }

    /** From the main screen: the chats FAB, New broadcast, these friends ticked, Next, the text typed and sent. */
    private void send(String text, String... friends) throws Exception {
        Activity main = Finger.top(AlbusMainActivity.class);
        Finger.tap(main.findViewById(R.id.fab_menu_friend));
        Finger.tap(main.getString(R.string.new_broadcast));
        for (String friend : friends) {
            Finger.waitFor(() -> Finger.texts().contains(friend));
            GroupTaps.tick(friend);
        }
        Finger.tap(Finger.top().findViewById(R.id.btnAction));
        BroadcastActivity broadcast = Finger.top(BroadcastActivity.class);
        Finger.type((EditText) broadcast.findViewById(R.id.et_message), text);
        Finger.tap(broadcast.findViewById(R.id.ib_send_msg));
        Finger.top(AlbusMainActivity.class);
    }
}
