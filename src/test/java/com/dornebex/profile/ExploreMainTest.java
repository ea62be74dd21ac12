package com.dornebex.profile;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.dornebex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ExploreMainTest {
    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void look() throws Exception {
        String[] friend = StandInServer.register("+628119990002");
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Session s = new Session("+628119990001");
        s.api.setUserName(s.server, friend[0], "Rina Putri");
        Activity main = Finger.launch();
        s.befriend(friend);
        long seq = System.currentTimeMillis();
        s.api.setUserStatus(s.server, friend[0], "Beach day", seq);
        System.out.println("NOTIFY " + s.api.notifyFriendsStatusUpdateEx(s.server, friend[0], "Rina Putri", "Beach day", seq).hasSuccess());
        Finger.tap(((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).getCustomView());
        Finger.waitFor(() -> Finger.texts().contains("Beach day"));
        Finger.shot("x-updates.png");
        System.out.println("TEXTS " + Finger.texts());
        android.view.View row = (android.view.View) Finger.find("Beach day").getParent();
        Finger.tap(row.findViewById(R.id.ib_like));
        Finger.waitFor(() -> got(s, friend, "1", seq));
        Finger.tap(row.findViewById(R.id.ib_like));
        Finger.waitFor(() -> got(s, friend, "-1", seq));
        Finger.tap(Finger.find("Beach day"));
        System.out.println("TOP " + Finger.top());
        Finger.shot("x-comment.png");
        System.out.println("TEXTS " + Finger.texts());
    }

    static boolean got(Session s, String[] friend, String text, long seq) {
        com.bradera.service.CatfishRESTAPI.CatfishResult r = s.api.getMessagesWithRdcounter(s.server, friend[0], 0);
        if (r.messages == null) return false;
        for (com.bradera.service.CatfishMessageObject m : r.messages) {
            System.out.println("MSG " + m.senderpin + " " + m.messagetype + " " + m.message + " " + m.object_sequence);
            if (s.me[0].equalsIgnoreCase(m.senderpin) && m.messagetype == com.bradera.service.CatfishRESTAPI.MessageType.STATUSLIKE
                && m.object_sequence == seq && text.equals(m.message)) return true;
        }
        return false;
    }
}
