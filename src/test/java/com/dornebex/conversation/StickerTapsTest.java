package com.dornebex.conversation;

import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.sticker.StickerDataStorage;
import com.bradera.sticker.StickernewDataStorage;
import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.CommentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * A sticker of the built-in package the app ships (assets/sticker, BRBASIC001), tapped in a chat's sticker panel
 * (emoji, sticker, the package's page), reaches the friend or the group's member: a new user has it from the first
 * start, when the panel's first request for the packages extracts it.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StickerTapsTest {
    private Session s;
    private Friend ann;

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void stickerReachesTheFriend() throws Exception {
        signIn("+628124100081", "+628124100082");
        ann.text("halo");
        Finger.waitFor(() -> Finger.texts().contains("halo") && Finger.texts().contains("Ann"));
        Finger.tap("Ann");
        tapSticker(Finger.top(ChatGroupConvActivity.class).getWindow().getDecorView());
        waitForStickersAtAnn(1);
    }

    @Test
    public void stickerReachesTheGroup() throws Exception {
        signIn("+628124100091", "+628124100092");
        GroupTaps.create("Hikers", "Ann");
        ChatGroupConvActivity chat = GroupTaps.openChat("Hikers");
        String[] key = GroupTaps.key(chat).split(":");
        tapSticker(chat.getWindow().getDecorView());
        Finger.waitFor(() -> {
            CatfishRESTAPI.CatfishResult r = s.api.conferenceGetMessages(s.host(), ann.pin, key[0], Long.parseLong(key[1]), 0);
            return r.messages != null && r.messages.stream().anyMatch(m -> s.me[0].equals(m.senderpin)
                    && m.messagetype == MessageType.STIKER_MESSAGE_POOL && m.message.contains("BRBASIC001_1"));
        });
    }

    /** On a friend's status (its row on the updates tab opens its comment page): a text and a sticker as one comment. */
    @Test
    public void stickerCommentReachesTheFriend() throws Exception {
        signIn("+628124100101", "+628124100102");
        long status = ann.status("Puncak pagi ini");
        Finger.tap(((TabLayout) Finger.top().findViewById(R.id.tab_layout)).getTabAt(0).getCustomView());
        Finger.waitFor(() -> Finger.texts().contains("Puncak pagi ini"));
        Finger.tap("Puncak pagi ini");
        View bar = Finger.top(CommentActivity.class).findViewById(R.id.chat_act_bar);
        Finger.type((EditText) bar.findViewById(R.id.et_message), "Indah sekali");
        tapSticker(bar);
        Finger.shot("sticker-comment.png");
        Finger.tap(bar.findViewById(R.id.ib_send_msg));
        Finger.waitFor(() -> {
            CatfishRESTAPI.CatfishResult r = s.api.getMessagesWithRdcounter(s.host(), ann.pin, 0);
            return r.messages != null && r.messages.stream().anyMatch(m -> s.me[0].equals(m.senderpin) && m.object_sequence == status
                    && m.messagetype == MessageType.STIKER_MESSAGE_STATUS && m.message.contains("BRBASIC001_1") && m.message.contains("Indah sekali"));
        });
    }

    /** The phone turned with the sticker panel open: the recents' page and the built-in package's page, made again, send their sticker. */
    @Test
    public void stickerPagesSendAfterATurn() throws Exception {
        signIn("+628124100111", "+628124100112", "Bea");   // a name of its own: an earlier test's Ann may be left in the chats
        ann.text("halo");
        Finger.waitFor(() -> Finger.texts().contains("halo") && Finger.texts().contains("Bea"));
        Finger.tap("Bea");
        tapSticker(Finger.top(ChatGroupConvActivity.class).getWindow().getDecorView());
        waitForStickersAtAnn(1);
        View turned = Finger.turn().getWindow().getDecorView();
        Finger.tap(turned.findViewById(R.id.ib_show_emoji));   // the panel chosen last, the stickers, opens
        tapSticker(turned, 0, R.id.iv_ic_sticker);   // the recents
        waitForStickersAtAnn(2);
        Finger.tap(turned.findViewById(R.id.ib_show_emoji));   // a sticker sent closes the panel
        tapSticker(turned, 4, R.id.imgSticker);
        waitForStickersAtAnn(3);
    }

    /** The phone turned with the panel on a featured package not installed: its page, made again, shows the package. */
    @Test
    public void featuredPackagePageAfterATurn() throws Exception {
        signIn("+628124100121", "+628124100122", "Cici");
        ann.text("halo");
        Finger.waitFor(() -> Finger.texts().contains("halo") && Finger.texts().contains("Cici"));
        Finger.tap("Cici");
        View chat = Finger.top(ChatGroupConvActivity.class).getWindow().getDecorView();
        Finger.tap(chat.findViewById(R.id.ib_show_emoji));
        Finger.tap(chat.findViewById(R.id.ib_show_sticker));
        Finger.waitFor(() -> onScreen(R.id.bt_sticker_download) != null && Finger.texts().contains("Tirta"));
        Finger.tap(Finger.turn().getWindow().getDecorView().findViewById(R.id.ib_show_emoji));
        Finger.waitFor(() -> onScreen(R.id.bt_sticker_download) != null && Finger.texts().contains("Tirta"));
        Finger.shot("sticker-featured-turned.png");
    }

    /** Until Ann's mailbox holds n of the built-in package's first sticker from the user. */
    private void waitForStickersAtAnn(int n) throws Exception {
        Finger.waitFor(() -> {
            CatfishRESTAPI.CatfishResult r = s.api.getMessagesWithRdcounter(s.host(), ann.pin, 0);
            return r.messages != null && r.messages.stream().filter(m -> s.me[0].equals(m.senderpin)
                    && m.messagetype == MessageType.STIKER_MESSAGE && m.message.contains("\"stickerid\":\"BRBASIC001_1\"")).count() == n;
        });
    }

    /** The user signed in with Ann befriended. */
    private void signIn(String myPhone, String annPhone) throws Exception {
        signIn(myPhone, annPhone, "Ann");
    }

    /** The user signed in with a friend of this name befriended (as ann). */
    private void signIn(String myPhone, String annPhone, String name) throws Exception {
        // the sticker database helpers are static: made with an earlier test's context they open that test's files
        ReflectionHelpers.setStaticField(StickerDataStorage.class, "mDBHelper", null);
        ReflectionHelpers.setStaticField(StickernewDataStorage.class, "mDBHelper", null);
        s = new Session(myPhone);
        Finger.launch();
        ann = new Friend(s, annPhone, name);
    }

    /** Emoji, sticker, the built-in package's tab (after the recents and the three featured ones) and its first sticker. */
    private static void tapSticker(View chat) throws Exception {
        Finger.tap(chat.findViewById(R.id.ib_show_emoji));
        Finger.tap(chat.findViewById(R.id.ib_show_sticker));
        tapSticker(chat, 4, R.id.imgSticker);
    }

    /** The open panel's tab at index tab and the first sticker (its view of id sticker) of its page. */
    private static void tapSticker(View chat, int tab, int sticker) throws Exception {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.tbl_sticker_header)).getChildAt(0);
        Finger.waitFor(() -> tabs.getChildCount() == 5);
        Finger.tap(tabs.getChildAt(tab));
        Finger.waitFor(() -> onScreen(sticker) != null);
        Finger.shot("sticker-panel.png");
        Finger.tap(onScreen(sticker));
    }

    /** The view of this id in the window on top that lies on the screen (a pager lays its side pages out beside it). */
    private static View onScreen(int id) {
        List<View> found = new ArrayList<>();
        collect(Finger.windows().get(Finger.windows().size() - 1), id, found);
        Rect r = new Rect();
        for (View v : found)
            if (v.isShown() && v.getGlobalVisibleRect(r) && r.left >= 0 && r.right <= v.getResources().getDisplayMetrics().widthPixels) return v;
        return null;
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
    }
}
