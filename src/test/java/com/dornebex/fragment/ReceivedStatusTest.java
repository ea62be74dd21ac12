package com.dornebex.fragment;

import android.widget.EditText;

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
        Finger.tap(Finger.top().findViewById(R.id.ib_comment));
        Finger.top(CommentActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Nice one"));
        Finger.shot("received-status-comments.png");
        Finger.back();
        Finger.tap("1 Like");
        Finger.top(MenuActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Ann"));
        Finger.shot("received-status-likes.png");
    }
}
