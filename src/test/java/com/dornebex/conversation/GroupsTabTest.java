package com.dornebex.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.ProfileGroupActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The groups tab as a user reaches it from the main screen: a group the user made by taps is listed there before its
 * first message and its chat opens from its row; a member's message shows on the row, whose picture opens the
 * group's profile. The members are other phones played through CatfishRESTAPI.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GroupsTabTest {
    private Session s;

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    /** Made by taps, the new group is on the groups tab; its row opens its chat, where typed text reaches a member. */
    @Test
    public void createdGroupOpensFromTheGroupsTab() throws Exception {
        s = new Session("+628124200001");
        Finger.launch();
        Friend ann = new Friend(s, "+628124200002", "Ann Lee");
        new Friend(s, "+628124200003", "Ben Ode");
        GroupTaps.create("Hikers", "Ann Lee", "Ben Ode");

        ChatGroupConvActivity chat = GroupTaps.openChat("Hikers");
        Finger.shot("groups-tab-chat.png");
        String key = GroupTaps.key(chat);
        Finger.type((EditText) chat.findViewById(R.id.et_message), "hello hikers");
        Finger.tap(chat.findViewById(R.id.ib_send_msg));
        Finger.waitFor(() -> groupMessages(ann.pin, key).stream().anyMatch(m -> "hello hikers".equals(m.message)));
    }

    /** A member's message lists on the group's row with its sender and day; the row's picture opens the group's profile. */
    @Test
    public void membersMessageShowsOnTheGroupsRow() throws Exception {
        s = new Session("+628124200011");
        Finger.launch();
        Friend ann = new Friend(s, "+628124200012", "Ann Lee");
        GroupTaps.create("Climbers", "Ann Lee");
        String owner = s.me[0];
        long seq = 0;
        for (CatfishMessageObject m : s.api.getMessagesWithRdcounter(s.host(), ann.pin, 0).messages)
            if (m.object_owner != null && owner.equals(m.object_owner)) seq = m.object_sequence;
        assertTrue(s.api.conferenceSendMessage(s.host(), ann.pin, ann.name, owner, seq, CatfishRESTAPI.MessageType.MESSAGE.ordinal(),
                "summit at noon", CatfishRESTAPI.uniqueMonotonicSequence()).hasSuccess());
        GroupTaps.groupsTab("Ann Lee: summit at noon");
        Finger.shot("groups-tab-row.png");
        assertFalse(Finger.texts().toString(), Finger.texts().stream().anyMatch(t -> t.contains("1970") || t.contains("{")));

        ProfileGroupActivity profile = GroupTaps.openProfile("Climbers");
        Finger.shot("group-profile.png");
        assertEquals(owner + ":" + seq, GroupTaps.key(profile));
        Finger.waitFor(() -> Finger.texts().contains("Ann Lee"));
    }

    /** The group's messages at the server as this member fetches them. */
    private java.util.List<CatfishMessageObject> groupMessages(String member, String key) {
        CatfishRESTAPI.CatfishResult r = s.api.conferenceGetMessages(s.host(), member, key.split(":")[0], Long.parseLong(key.split(":")[1]), 0);
        return r.messages == null ? java.util.Collections.emptyList() : r.messages;
    }
}
