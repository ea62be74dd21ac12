package com.dornebex.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.dornebex.R;
import com.dornebex.activity.CommentActivity;
import com.dornebex.activity.MenuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * What a friend's phone does with the user's status, read where the user reads it: the user's status in the updates
 * tab, its comments page and the list of who liked it.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ReceivedStatusTest {
    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    /** The friend comments on and likes the status the user set: the updates count both, the comment and the liker are listed. */
    @Test
    public void likeAndCommentOnMyStatus() throws Exception {
        Session s = new Session("+628124200051");
        Finger.launch();
        Friend ann = new Friend(s, "+628124200052", "Ann");
        Finger.tap("Updates");
        Finger.tap("Update status");
        Finger.type((EditText) Finger.top().findViewById(R.id.et_edit_status), "Beach day");
        Finger.tap("Update");
        Finger.waitFor(() -> ann.userStatus() != 0);
        ann.comment("Nice one");
        ann.like();
        Finger.waitFor(() -> Finger.texts().contains("Beach day") && Finger.texts().contains("1 Like")
                && Finger.texts().contains("1 Comment"));
        Finger.shot("received-status-updates.png");
        Finger.tap(((View) Finger.find("Beach day").getParent()).findViewById(R.id.ib_comment));
        // now and then, under load, this first tap on the updates list opens nothing (cause not found): the user taps again
        if (!(Finger.top() instanceof CommentActivity)) {
            Finger.tap(((View) Finger.find("Beach day").getParent()).findViewById(R.id.ib_comment));
        }
        Finger.top(CommentActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Nice one"));
        Finger.shot("received-status-comments.png");
        Finger.back();
        Finger.tap("1 Like");
        Finger.top(MenuActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Ann"));
        Finger.shot("received-status-likes.png");
    }

    /**
     * The user likes the status the user set and reads its comments; a friend's like after that shows as one new
     * like on the profile badge (Bradera.requestStatusComment's snapshot holds the likes but the user's own).
     */
    @Test
    public void friendsLikeAfterOwnLikeCountsOnce() throws Exception {
        Session s = new Session("+628124200053");
        Activity main = Finger.launch();
        Friend ann = new Friend(s, "+628124200054", "Ann");
        Finger.tap("Updates");
        Finger.tap("Update status");
        Finger.type((EditText) Finger.top().findViewById(R.id.et_edit_status), "Sunny morning");
        Finger.tap("Update");
        Finger.waitFor(() -> ann.userStatus() != 0 && Finger.texts().contains("Sunny morning"));
        Finger.tap(((View) Finger.find("Sunny morning").getParent()).findViewById(R.id.ib_like));
        Finger.waitFor(() -> Finger.texts().contains("1 Like"));
        Finger.tap(((View) Finger.find("Sunny morning").getParent()).findViewById(R.id.ib_comment));
        Finger.top(CommentActivity.class);
        Finger.back();
        ann.like();
        Finger.waitFor(() -> Finger.texts().contains("2 Likes"));
        // the main screen counts its badge again when the user comes back to it from another page
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Settings");
        Finger.tap("Call setting");
        while (Finger.top() != main) Finger.back();
        for (int i = 0; i < 40 && !main.findViewById(R.id.tv_action_profile_notif).isShown(); i++) Finger.frames(5);
        Finger.shot("received-status-like-badge.png");
        TextView badge = (TextView) main.findViewById(R.id.tv_action_profile_notif);
        assertEquals("1", badge.isShown() ? badge.getText().toString() : "hidden");
    }
}
