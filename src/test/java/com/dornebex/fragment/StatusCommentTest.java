package com.dornebex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.dornebex.R;
import com.dornebex.activity.CommentActivity;
import com.dornebex.gallery.GalleryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * A friend's status commented by taps: its row on the updates tab opens its comment page (CommentActivity); the
 * page's like button and a comment typed in the comment bar reach the friend, the comment is liked from its menu; ...
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StatusCommentTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    private Session s;
    private Friend rina;
    private long status;

    @Test
    public void friendsStatusCommentedByTaps() throws Exception {
        Activity page = openComment("+628110000661", "+628110000662");
        Finger.shot("comment-page.png");
        Finger.tap(page.findViewById(R.id.btn_like));
        Finger.waitFor(() -> friendGot(s, rina, CatfishRESTAPI.MessageType.STATUSLIKE, "1", status));
        Finger.tap(page.findViewById(R.id.tv_sum_comm_like));
        Activity likers = Finger.top(com.dornebex.activity.MenuActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("User 0661"));
        Finger.shot("comment-likers.png");
        Finger.back();
        View bar = page.findViewById(R.id.chat_act_bar);
        Finger.type((EditText) bar.findViewById(R.id.et_message), "Looks great");
        Finger.tap(bar.findViewById(R.id.ib_send_msg));
        Finger.waitFor(() -> friendGot(s, rina, CatfishRESTAPI.MessageType.STATUSCOMMENT, "Looks great", status));
        Finger.shot("comment-sent.png");
        Finger.tap(comment(page, "Looks great"));
        Finger.tap("Like");
        Finger.waitFor(() -> friendGot(s, rina, CatfishRESTAPI.MessageType.LIKE, null, -1));
        Finger.frames(20);
        try (Cursor like = new CatfishDataStorage(page).getResponseLikeList("scl:" + s.me[0])) {
            assertTrue(like.moveToFirst());
            assertEquals("the like kept on the phone", CatfishRESTAPI.MessageDeliveryStatus.SENT.ordinal(),
                    like.getInt(like.getColumnIndex("deliverystatus")));
        }
        Finger.tap(comment(page, "Looks great"));
        Finger.shot("comment-menu.png");
        Finger.tap("Delete");
        Finger.waitFor(() -> comment(page, "Looks great") == null);
        Finger.shot("comment-deleted.png");
    }

    /**
     * Attach, Gallery in the comment bar: the gallery shows its photos, then its videos picked in its spinner (none on
     * this phone), and Back returns to the page.
     */
    @Test
    public void galleryOpensFromTheCommentBar() throws Exception {
        Activity page = openComment("+628110000663", "+628110000664");
        Finger.tap(page.findViewById(R.id.chat_act_bar).findViewById(R.id.ib_attach));
        Finger.tap("Gallery");
        Finger.tap(Finger.top(GalleryActivity.class).findViewById(R.id.spinner));
        Finger.tap("Videos");
        Finger.shot("comment-gallery-videos.png");
        Finger.back();
        assertSame(page, Finger.top());
    }

    /** The phone turned while the gallery shows its photos: its spinner still picks Videos, and the videos show. */
    @Test
    public void galleryPicksVideosWhenThePhoneTurns() throws Exception {
        Activity page = openComment("+628110000665", "+628110000666");
        Finger.tap(page.findViewById(R.id.chat_act_bar).findViewById(R.id.ib_attach));
        Finger.tap("Gallery");
        Finger.top(GalleryActivity.class);
        GalleryActivity gallery = (GalleryActivity) Finger.turn();
        Finger.tap(gallery.findViewById(R.id.spinner));
        Finger.tap("Videos");
        Finger.waitFor(() -> gallery.getSupportFragmentManager().findFragmentById(R.id.content_main)
                instanceof com.dornebex.gallery.GalleryVideoFragment);
        Finger.shot("comment-gallery-turned-videos.png");
    }

    /** Rina, befriended through the request and accept flow, posts "Beach day"; its row on the updates tab tapped. */
    private Activity openComment(String me, String friend) throws Exception {
        s = new Session(me);
        rina = Friend.asking(s, friend, "Rina Putri");
        Activity main = Finger.launch();
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Add friend");
        Finger.waitFor(() -> Finger.texts().contains("Rina Putri"));
        Finger.tap("Accept");
        Finger.back();
        status = rina.status("Beach day");

        Finger.tap(((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).getCustomView());
        Finger.waitFor(() -> Finger.texts().contains("Beach day"));
        Finger.tap("Beach day");
        return Finger.top(CommentActivity.class);
    }

    /** The shown comment row's text with this text, or null. */
    private static View comment(Activity page, String text) {
        android.widget.ListView list = page.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView t = list.getChildAt(i).findViewById(R.id.tvComment);
            if (t != null && t.isShown() && text.contentEquals(t.getText())) return t;
        }
        return null;
    }

    /** Whether the friend's mailbox holds a message of this type from the user, on this status (any, when negative). */
    private static boolean friendGot(Session s, Friend friend, CatfishRESTAPI.MessageType type, String text, long status) {
        CatfishRESTAPI.CatfishResult r = s.api.getMessagesWithRdcounter(s.host(), friend.pin, 0);
        if (r.messages == null) return false;
        for (CatfishMessageObject m : r.messages) {
            if (s.me[0].equalsIgnoreCase(m.senderpin) && m.messagetype == type && (status < 0 || m.object_sequence == status)
                    && (text == null || text.equals(m.message))) return true;
        }
        return false;
    }
}
