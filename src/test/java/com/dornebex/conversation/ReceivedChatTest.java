package com.dornebex.conversation;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.dornebex.R;
import com.bradera.service.SlinkFileInfoExecutor;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.FizzlinkFileViewerActivity;
import com.dornebex.activity.CustomActionBarPageActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * What a friend's phone sends to a 1:1 chat, read where the user reads it: the chat opened from the chats tab. The
 * friend sends each message as its own app builds it (com.bradera.Friend).
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ReceivedChatTest {
    private Session s;

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    /**
     * A sticker with its caption, a card of two contacts (a tap on a contact's photo lists them) and a buzz show in the
     * open chat as they come.
     */
    @Test
    public void stickerContactCardAndBuzzShowInTheOpenChat() throws Exception {
        Friend ann = openChat("+628124200011", "+628124200012", "Ann");
        String[] budi = StandInServer.register("+628124200013", "Budi");
        String[] cici = StandInServer.register("+628124200014", "Cici");
        ann.sticker("look at him");
        Finger.waitFor(() -> Finger.texts().contains("look at him"));
        ann.contact(budi[0], "Budi", cici[0], "Cici");
        Finger.waitFor(() -> shown(MessageType.PERSONCONTACT) != null);
        Finger.shot("received-sticker-card.png");
        Finger.tap(shown(MessageType.PERSONCONTACT).findViewById(R.id.civ_conv_contact2));
        Finger.top(CustomActionBarPageActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Budi") && Finger.texts().contains("Cici"));
        Finger.shot("received-card-contacts.png");
        Finger.back();
        ann.ping();
        Finger.waitFor(() -> shown(MessageType.PING) != null);
        Finger.shot("received-buzz.png");
    }

    /**
     * A file the friend shares from its fizzlink page shows in the chat with its name, size and message; a tap opens
     * it in the fizzlink viewer (its details from /fzstream), whose download puts the file on storage.
     */
    @Test
    public void sharedFizzlinkShowsInTheChat() throws Exception {
        Friend ann = openChat("+628124200021", "+628124200022", "Ann");
        ann.fizzlink("plan.txt", "the plan".getBytes("UTF-8"), "our plan");
        Finger.waitFor(() -> Finger.texts().contains("plan.txt") && Finger.texts().contains("8 B - Fizzlink")
                && Finger.texts().contains("our plan"));
        Finger.shot("received-fizzlink.png");
        Finger.tap("plan.txt");
        Finger.top(FizzlinkFileViewerActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("plan.txt") && Finger.texts().contains("Ann") && Finger.texts().contains("Not downloaded"));
        Finger.shot("received-fizzlink-viewer.png");
        Finger.tap("Download");
        File file = new File(SlinkFileInfoExecutor.mParentPath, "plan.txt");
        Finger.waitFor(() -> file.isFile() && new String(Files.readAllBytes(file.toPath()), "UTF-8").equals("the plan")
                && Finger.texts().contains("Unknown format"));
        Finger.shot("received-fizzlink-downloaded.png");
    }

    /** A broadcast, a text and a voice note, reaches the user's chat with its sender, shown by name in the chats tab. */
    @Test
    public void broadcastShowsInTheChatWithItsSender() throws Exception {
        s = new Session("+628124200031");
        Finger.launch();
        Friend ann = new Friend(s, "+628124200032", "Ann");
        ann.broadcast("Meeting at five");
        Finger.waitFor(() -> Finger.texts().contains("Meeting at five") && Finger.texts().contains("Ann"));
        Finger.tap("Ann");
        Finger.top(ChatGroupConvActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Meeting at five"));
        ann.voiceBroadcast("note.amr", "#!AMR\nhello".getBytes("UTF-8"));
        Finger.waitFor(() -> shown(MessageType.BCASTVOICE) != null);
        Finger.shot("received-broadcast.png");
    }

    /** A text too long for a message comes as a file through a channel; the open chat shows its beginning once it is fetched, and all of it on Read more. */
    @Test
    public void longTextShowsInTheOpenChat() throws Exception {
        Friend ann = openChat("+628124200071", "+628124200072", "Ann");
        StringBuilder text = new StringBuilder("Dear friend,");
        while (text.length() < 1500) text.append(" the whole story goes on");
        ann.longText(text.toString());
        Finger.waitFor(() -> Finger.texts().stream().anyMatch(t -> t.startsWith("Dear friend, the whole story")));
        Finger.shot("received-long-text.png");
        Finger.tap("Read more");
        Finger.waitFor(() -> Finger.texts().contains(text.toString()));
        Finger.shot("received-long-text-read.png");
    }

    /** A friend's reply quoting a message the chat has scrolled past: a tap on the quoted text brings that message into view. */
    @Test
    public void quotedMessageIsBroughtIntoView() throws Exception {
        s = new Session("+628124200081");
        Finger.launch();
        Friend ann = new Friend(s, "+628124200082", "Ann");
        long asked = ann.text("who brings the water");
        for (int i = 1; i <= 25; i++) ann.text("note " + i);
        ann.send(MessageType.QUOTE, Friend.quote(ann.pin, "Ann", asked, "who brings the water", "I do"));
        Finger.waitFor(() -> Finger.texts().stream().anyMatch(t -> t.startsWith("I do")));   // the chats tab
        Finger.tap("Ann");
        ListView list = Finger.top(ChatGroupConvActivity.class).findViewById(android.R.id.list);
        Finger.waitFor(() -> list.getCount() == 27);
        for (int i = 0; i < 10 && !Finger.texts().contains("I do"); i++) Finger.drag(list, -list.getHeight() / 2);
        assertTrue(list.getFirstVisiblePosition() > 0);
        Finger.shot("received-quote.png");
        Finger.tap("\"who brings the water\"");
        Finger.waitFor(() -> list.getFirstVisiblePosition() == 0);
        Finger.shot("received-quote-opened.png");
    }

    /** The user signed in, the friend befriended and saying hello, and the chat opened from the chats tab. */
    private Friend openChat(String myPhone, String friendPhone, String friendName) throws Exception {
        s = new Session(myPhone);
        Finger.launch();
        Friend friend = new Friend(s, friendPhone, friendName);
        friend.text("halo");
        Finger.waitFor(() -> Finger.texts().contains("halo") && Finger.texts().contains(friendName));
        Finger.tap(friendName);
        Finger.top(ChatGroupConvActivity.class);
        return friend;
    }

    /** The shown row of the open chat that holds a message of this type (its root is tagged with it), if any. */
    private static View shown(MessageType type) {
        List<View> windows = Finger.windows();
        return find(windows.get(windows.size() - 1), type);
    }

    private static View find(View v, MessageType type) {
        if (!v.isShown()) return null;
        Object tag = v.getTag();
        if (tag instanceof com.dornebex.conversation.chat.ViewHolder && ((com.dornebex.conversation.chat.ViewHolder) tag).mMessage != null
                && ((com.dornebex.conversation.chat.ViewHolder) tag).mMessage.getType() == type.ordinal()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        return null;
    }
}
