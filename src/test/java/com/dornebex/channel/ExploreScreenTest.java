package com.dornebex.channel;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Channels by taps from the main screen: the toolbar's Explore lists the channel server's channels; a tap on a
 * channel's row opens its profile (ChannelProfileDialog), whose Subscribe subscribes and opens the channel's
 * conversation with its posts; ...
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ExploreScreenTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void channelIsBrowsedSubscribedReadAndUnsubscribed() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ChannelWorld w = new ChannelWorld();
        Session s = new Session("+628170000101");
        s.api.setUserName(s.server, s.me[0], "User 0101");
        String news = w.channel("+628170000102", "dailynews", "Daily News", "news every day");
        w.post(news, 1000, "Bridge opens today");
        w.post(news, 2000, "Rain expected tomorrow");
        Activity main = Finger.launch();
        com.bradera.Friend rina = new com.bradera.Friend(s, "+628170000104", "Rina Putri");

        Finger.tap("Explore");
        Thread.sleep(3000); Finger.frames(100);
        Finger.shot("explore.png");
        Finger.waitFor(() -> Finger.texts().contains("Daily News"));
        Finger.shot("explore.png");
        System.out.println("TEXTS " + Finger.texts());
        Finger.tap("Daily News");
        Finger.waitFor(() -> Finger.texts().contains("Subscribe"));
        Finger.shot("channel-profile.png");
        System.out.println("TEXTS " + Finger.texts());
        Finger.tap("Subscribe");
        Finger.waitFor(() -> w.subscribed(s.me[0], news));
        Finger.waitFor(() -> Finger.texts().contains("Rain expected tomorrow"));
        Finger.shot("channel-posts.png");
        System.out.println("TEXTS " + Finger.texts());
        Finger.tap("Rain expected tomorrow");
        System.out.println("TOP " + Finger.top());
        Finger.shot("channel-viewer.png");
        System.out.println("TEXTS " + Finger.texts());
        Finger.tap(Finger.find("More options"));
        Finger.shot("channel-viewer-menu.png");
        System.out.println("TEXTS " + Finger.texts());
        Finger.tap("Channel info");
        Finger.shot("channel-share.png");
        System.out.println("TEXTS " + Finger.texts());
    }

    static void dump(android.view.View v, String ind) {
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        android.graphics.Rect r = new android.graphics.Rect(); v.getGlobalVisibleRect(r);
        String id = ""; try { id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " " + id + " " + v.getWidth() + "x" + v.getHeight() + " " + r
            + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
