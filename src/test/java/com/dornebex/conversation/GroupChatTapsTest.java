package com.dornebex.conversation;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.CustomActionBarPageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * A group chat as a user reaches it: the group made by taps, its chat opened from the groups tab, a member (another
 * phone played through CatfishRESTAPI) writing there; what the user does in the chat is read in the member's copy of
 * the group at the server.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GroupChatTapsTest {
    private Session s;
    private Friend ann;
    private String key;
    private ChatGroupConvActivity chat;

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    /** Like in the long-press menu of a member's message: the member's group gets the like of that message. */
    @Test
    public void likedMessageReachesTheMember() throws Exception {
        long liked = openWithMessage("+628124300001", "hello hikers");
        Finger.longPress(Finger.find("hello hikers"));
        Finger.shot("group-message-menu.png");
        Finger.tap("Like");
        Finger.waitFor(() -> received(MessageType.LIKE).stream().anyMatch(m -> m.message.endsWith(":" + liked)));
    }

    /** Quote in the long-press menu, a reply typed and sent: the member gets the reply with the quoted text. */
    @Test
    public void quoteReplyReachesTheMember() throws Exception {
        openWithMessage("+628124300011", "who brings water");
        Finger.longPress(Finger.find("who brings water"));
        Finger.tap("Quote");
        Finger.type((EditText) chat.findViewById(R.id.et_message), "I do");
        Finger.shot("group-quote.png");
        Finger.tap(chat.findViewById(R.id.ib_send_msg));
        Finger.waitFor(() -> received(MessageType.QUOTE).stream()
                .anyMatch(m -> m.message.contains("\"I do\"") && m.message.contains("who brings water")));
    }

    /**
     * With the sticker panel open, a photo picked in the gallery (the picker is another app: its result is handed
     * back as it returns one) and sent with a caption: the member gets the photo and the caption.
     */
    @Test
    public void photoWithCaptionReachesTheMember() throws Exception {
        openWithMessage("+628124300021", "show us the view");
        Finger.tap(chat.findViewById(R.id.ib_show_emoji));
        Finger.tap(chat.findViewById(R.id.ib_show_sticker));
        Finger.tap(chat.findViewById(R.id.ib_attach));
        Finger.tap("Gallery");
        File picture = new File(s.app.getExternalFilesDir(null), "ridge.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(chat).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*, video/*"),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Finger.type((EditText) chat.findViewById(R.id.et_message), "the ridge");
        Finger.shot("group-photo-caption.png");
        Finger.tap(chat.findViewById(R.id.ib_send_msg));
        Finger.waitFor(() -> received(MessageType.BCASTCONFERENCE).stream()
                .anyMatch(m -> m.message.contains("ridge.jpg") && m.message.contains("the ridge")));
    }

    /** Ann's reply quoting her message the chat has scrolled past: a tap on the quoted text brings that message into view. */
    @Test
    public void quotedMessageIsBroughtIntoView() throws Exception {
        long asked = openWithMessage("+628124300031", "who brings water");
        for (int i = 1; i <= 25; i++) member(MessageType.MESSAGE, "note " + i);
        member(MessageType.QUOTE, Friend.quote(ann.pin, ann.name, asked, "who brings water", "I do"));
        ListView list = chat.findViewById(android.R.id.list);
        Finger.waitFor(() -> list.getCount() == 27);
        for (int i = 0; i < 10 && !Finger.texts().contains("I do"); i++) Finger.drag(list, -list.getHeight() / 2);
        assertTrue(list.getFirstVisiblePosition() > 0);   // the quoted message (the first row) is out of sight
        Finger.shot("group-quote-received.png");
        Finger.tap("\"who brings water\"");
        Finger.waitFor(() -> list.getFirstVisiblePosition() == 0);
        Finger.shot("group-quote-opened.png");
    }

    /** Ann shares a friend of the user in the group (as the app shares a contact there: "pin:name"): a tap on its name lists the contact. */
    @Test
    public void sharedContactOpensFromItsName() throws Exception {
        openWithMessage("+628124300041", "here is Budi");
        Friend budi = new Friend(s, "+628124300042", "Budi");
        member(MessageType.PERSONCONTACT, budi.pin + ":Budi");
        Finger.waitFor(() -> Finger.texts().contains("Budi"));
        Finger.shot("group-contact-received.png");
        Finger.tap("Budi");
        Finger.top(CustomActionBarPageActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Budi"));
        Finger.shot("group-contact-list.png");
    }

    /** Ann shares someone who is not the user's friend and has no profile photo: the card shows, and a tap on its name lists the contact. */
    @Test
    public void sharedContactWithoutPhotoShowsAndOpens() throws Exception {
        openWithMessage("+628124300051", "meet Carl");
        String carl = StandInServer.register("+628124300052", "Carl")[0];
        member(MessageType.PERSONCONTACT, carl + ":Carl");
        Finger.waitFor(() -> Finger.texts().contains("Carl"));
        Finger.shot("group-contact-no-photo.png");
        Finger.tap("Carl");
        Finger.top(CustomActionBarPageActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Carl"));
        Finger.shot("group-contact-no-photo-list.png");
    }

    /** A long press on the contact card Ann shares opens the message menu only: the contact list does not open as well. */
    @Test
    public void longPressOnSharedContactOpensOnlyTheMenu() throws Exception {
        openWithMessage("+628124300061", "here is Dewi");
        Friend dewi = new Friend(s, "+628124300062", "Dewi");
        member(MessageType.PERSONCONTACT, dewi.pin + ":Dewi");
        Finger.waitFor(() -> Finger.texts().contains("Dewi"));
        Finger.longPress(Finger.find("Dewi"));
        assertTrue("opened on a long press: " + Finger.top(), Finger.top() == chat);
        Finger.waitFor(() -> Finger.windows().size() > 1);
        Finger.shot("group-contact-menu.png");
    }

    /** Ann writes this to the group, as her app writes to it. */
    private void member(MessageType type, String text) {
        assertTrue(s.api.conferenceSendMessage(s.host(), ann.pin, ann.name, key.split(":")[0], Long.parseLong(key.split(":")[1]),
                type.ordinal(), text, CatfishRESTAPI.uniqueMonotonicSequence()).hasSuccess());
    }

    /** The user made a group with Ann by taps and opened its chat from the groups tab, where Ann's text shows; its sequence. */
    private long openWithMessage(String myPhone, String text) throws Exception {
        s = new Session(myPhone);
        Finger.launch();
        ann = new Friend(s, myPhone.substring(0, myPhone.length() - 1) + "9", "Ann Lee");
        // each test's own group name: the groups tab can still list the group an earlier test made
        String group = "Hikers " + myPhone.substring(myPhone.length() - 2);
        GroupTaps.create(group, "Ann Lee");
        chat = GroupTaps.openChat(group);
        key = GroupTaps.key(chat);
        long seq = CatfishRESTAPI.uniqueMonotonicSequence();
        assertTrue(s.api.conferenceSendMessage(s.host(), ann.pin, ann.name, key.split(":")[0], Long.parseLong(key.split(":")[1]),
                MessageType.MESSAGE.ordinal(), text, seq).hasSuccess());
        Finger.waitFor(() -> Finger.texts().contains(text));
        return seq;
    }

    /** Messages of this type from the user in Ann's copy of the group at the server. */
    private List<CatfishMessageObject> received(MessageType type) {
        CatfishRESTAPI.CatfishResult r = s.api.conferenceGetMessages(s.host(), ann.pin, key.split(":")[0], Long.parseLong(key.split(":")[1]), 0);
        if (r.messages == null) return Collections.emptyList();
        r.messages.removeIf(m -> m.messagetype != type || !s.me[0].equals(m.senderpin));
        return r.messages;
    }
}
