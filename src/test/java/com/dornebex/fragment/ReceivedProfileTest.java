package com.dornebex.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.dornebex.activity.ChatGroupConvActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A friend's new name and photo from the friend's phone, as they come: the chats tab shows both, the chat opened from it both (the name in its title), the friend list both. */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ReceivedProfileTest {
    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void friendsNewNameAndPhotoShow() throws Exception {
        Session s = new Session("+628124200061");
        Finger.launch();
        Friend ann = new Friend(s, "+628124200062", "Ann");
        ann.text("halo");
        Finger.waitFor(() -> Finger.texts().contains("Ann"));
        ann.rename("Annie");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);   // black
        ann.photo(jpeg.toByteArray());
        View main = Finger.top().getWindow().getDecorView();
        Finger.waitFor(() -> Finger.texts().contains("Annie") && showsPhoto(main));
        Finger.shot("received-name-chats.png");
        Finger.tap("Annie");
        Finger.top(ChatGroupConvActivity.class);
        View chat = Finger.top().getWindow().getDecorView();
        Finger.waitFor(() -> Finger.texts().contains("Annie") && showsPhoto(chat));
        Finger.shot("received-name-chat.png");
        Finger.back();
        Finger.tap("Profile");
        Finger.tap("Friends");
        Fragment[] friends = new Fragment[1];
        Finger.waitFor(() -> (friends[0] = ((AppCompatActivity) Finger.top()).getSupportFragmentManager()
                .findFragmentByTag(FriendListNewFragment.TAG)) != null && friends[0].getView() != null && friends[0].getView().isShown()
                && hasText(friends[0].getView(), "Annie") && showsPhoto(friends[0].getView()));
        Finger.shot("received-name-friends.png");
    }

    /** Whether a shown image in this view is the friend's new photo (black; the placeholders are grey or coloured). */
    private static boolean showsPhoto(View v) {
        if (!v.isShown()) return false;
        if (v instanceof ImageView && v.getWidth() > 2 && v.getHeight() > 2) {
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            int center = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
            if (Color.alpha(center) > 200 && Color.red(center) < 16 && Color.green(center) < 16 && Color.blue(center) < 16) return true;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (showsPhoto(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    private static boolean hasText(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
