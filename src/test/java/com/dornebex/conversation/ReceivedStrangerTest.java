package com.dornebex.conversation;

import android.app.Activity;
import android.view.View;

import com.bradera.BraderaTestRunner;
import com.bradera.DeviceContacts;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.service.CatfishRESTAPI;
import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A message from someone who is not a friend, read where the user reads it: the chats tab and the chat it opens. */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ReceivedStrangerTest {
    private Session s;

    @After
    public void tearDown() {
        DeviceContacts.ENTRIES.clear();
        Finger.close();
        Session.stop();
    }

    /**
     * Someone in the phone's contacts who uses the app but is not a friend (the Add friend page found them once the
     * contacts were allowed) writes: the chats tab lists them with the message, their photo there opens a dialog whose
     * Chat opens their chat, which shows it; the chat's Profile menu item shows them, and its Add sends them the request.
     */
    @Test
    public void strangersMessageShowsInTheChatsTab() throws Exception {
        String[] nina = StandInServer.register("+628124200042", "Nina");
        DeviceContacts.ENTRIES.add(new String[] {"Nina", "+62 812-4200-042"});
        s = new Session("+628124200041");
        Activity main = Finger.launch();
        Finger.answerPermissions(main, false);   // the main screen's first question
        Finger.tap("Profile");
        Finger.tap("Add friend");
        Finger.answerPermissions(main, true);    // the Add friend page asks for the contacts
        Finger.waitFor(() -> Finger.texts().contains(main.getString(R.string.invited_contact) + " \"Nina\""));
        Finger.back();
        Friend.strangerMessage(s, nina[0], "Are you coming tonight?");
        Finger.waitFor(() -> Finger.texts().contains("Are you coming tonight?") && Finger.texts().contains("Nina"));
        Finger.shot("received-stranger-chats.png");
        View row = Finger.find("Nina");
        while (row.findViewById(R.id.riv_icon_03d7) == null) row = (View) row.getParent();
        Finger.tap(row.findViewById(R.id.riv_icon_03d7));
        String chat = main.getString(R.string.btn_chat);
        Finger.waitFor(() -> Finger.texts().contains(chat));
        Finger.shot("received-stranger-photo.png");
        Finger.tap(chat);
        Finger.top(ChatGroupConvActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Are you coming tonight?"));
        Finger.shot("received-stranger-chat.png");
        Finger.tap("More options");
        Finger.tap("Profile");
        String add = main.getString(R.string.btn_add);
        Finger.waitFor(() -> Finger.texts().contains(add));
        Finger.shot("received-stranger-profile.png");
        Finger.tap(add);
        Finger.waitFor(() -> {
            CatfishRESTAPI.CatfishResult r = s.api.getMessagesWithRdcounter(s.host(), nina[0], 0);
            return r.messages != null && r.messages.stream().anyMatch(m -> s.me[0].equalsIgnoreCase(m.senderpin));
        });
    }
}
