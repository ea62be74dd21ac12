package com.dornebex.conversation;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.base.Callback;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.sticker.StickerDataInstall;
import com.bradera.sticker.StickerStoreItem;
import com.bradera.sticker.StickernewDataStorage;
import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * A sticker of the featured Tirta package, tapped in a chat's sticker panel (emoji, then sticker), reaches the friend
 * or the group's member. The package's page can't run here (its fizzlink info call needs /fzstream, see README), so
 * each test starts with what its Add button does once the server listed the stickers
 * (StickerDetailViewerFragment.onInstallClick), then goes by taps from the main screen.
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
        install("+628124100081", "+628124100082");
        ann.text("halo");
        Finger.waitFor(() -> Finger.texts().contains("halo") && Finger.texts().contains("Ann"));
        Finger.tap("Ann");
        tapSticker(Finger.top(ChatGroupConvActivity.class));
        Finger.waitFor(() -> {
            CatfishRESTAPI.CatfishResult r = s.api.getMessagesWithRdcounter(s.host(), ann.pin, 0);
            return r.messages != null && r.messages.stream().anyMatch(m -> s.me[0].equals(m.senderpin)
                    && m.messagetype == MessageType.STIKER_MESSAGE && m.message.contains("\"stickerid\":\"18426CD147_"));
        });
    }

    @Test
    public void stickerReachesTheGroup() throws Exception {
        install("+628124100091", "+628124100092");
        GroupTaps.create("Hikers", "Ann");
        ChatGroupConvActivity chat = GroupTaps.openChat("Hikers");
        String[] key = GroupTaps.key(chat).split(":");
        tapSticker(chat);
        Finger.waitFor(() -> {
            CatfishRESTAPI.CatfishResult r = s.api.conferenceGetMessages(s.host(), ann.pin, key[0], Long.parseLong(key[1]), 0);
            return r.messages != null && r.messages.stream().anyMatch(m -> s.me[0].equals(m.senderpin)
                    && m.messagetype == MessageType.STIKER_MESSAGE_POOL && m.message.contains("18426CD147_"));
        });
    }

    /** The user signed in with Ann befriended, and the Tirta package added as its page's Add button adds it. */
    private void install(String myPhone, String annPhone) throws Exception {
        ReflectionHelpers.setStaticField(StickernewDataStorage.class, "mDBHelper", null);   // bound to an earlier test's files
        s = new Session(myPhone);
        Finger.launch();
        ann = new Friend(s, annPhone, "Ann");
        StickerStoreItem tirta = new StickerStoreItem();
        tirta.setStickerId("18426CD147");
        tirta.setStickerName("Tirta");
        tirta.setExtfile("png");
        boolean[] added = new boolean[1];
        s.bradera.installSticker(s.me[0], tirta, s.me[1], new Callback.FetchStickerInstallCallback() {
            public void onData(List stickers) {
                for (Object sticker : stickers)
                    ((StickerDataInstall) sticker).setStickerIdNumber(((StickerDataInstall) sticker).getStickerId().substring(11));
                s.bradera.installStickerPackage(tirta, null);
                s.bradera.installListStickerItem(stickers, null);
                added[0] = true;
            }
            public void onSuccess() { }
            public void onError() { }
        });
        Finger.waitFor(() -> added[0]);
    }

    /** Emoji, sticker, and a tap on the sticker the panel's Tirta page shows. */
    private static void tapSticker(ChatGroupConvActivity chat) throws Exception {
        Finger.tap(chat.findViewById(R.id.ib_show_emoji));
        Finger.tap(chat.findViewById(R.id.ib_show_sticker));
        Finger.waitFor(() -> onScreen(R.id.imgSticker) != null);
        Finger.shot("sticker-panel.png");
        Finger.tap(onScreen(R.id.imgSticker));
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
