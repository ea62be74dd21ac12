package com.dornebex.fragment;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.model.Group;
import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.dornebex.R;
import com.dornebex.activity.SendsToActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A fizzlink shared to a group from a fizzlink message's share dialog: the group picker (SendsToActivity,
 * page 43, as the dialog's "to group" opens it) sends the link to the group picked, whose members get it.
 */
@RunWith(BraderaTestRunner.class)
public class FizzlinkToGroupTest {
    private ActivityController<SendsToActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        Session.stop();
    }

    @Test
    public void sharedLinkReachesTheGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] owner = StandInServer.register("+628110000941");
        String[] other = StandInServer.register("+628110000942");
        String[] me = StandInServer.register("+628110000943");
        Session s = new Session(me).serve(owner[0]);
        long seq = System.currentTimeMillis();
        assertTrue(s.api.conferenceCreate(s.host(), owner[0], "Owner", me[0] + "," + other[0],
                "Friends", seq, "about").hasSuccess());
        String key = owner[0] + ":" + seq;
        PoolDataStorage pool = new PoolDataStorage(app);
        waitFor(() -> pool.isTopicExists(key));
        // the invitation taken, as the requests screen's accept keeps it
        pool.setDeliverStatusTopic(key, CatfishRESTAPI.MessageDeliveryStatus.CONFRCACCEPTED);

        String link = "bradera://fl.sharelink.example/k7mapfile01";
        Intent share = new Intent(app, SendsToActivity.class).putExtra("page", 43).putExtra("identity", 51)
                .putExtra(Intent.EXTRA_TEXT, "{\"slink\":\"" + link + "\",\"filename\":\"map.txt\",\"simplelink\":\"k7mapfile01\"}")
                .putExtra("slink", true).putExtra("slinkuri", link);
        screen = Robolectric.buildActivity(SendsToActivity.class, share).setup();
        waitFor(() -> tick(screen.get(), key));
        screen.get().findViewById(R.id.btnAction).performClick();

        waitFor(() -> {
            CatfishRESTAPI.CatfishResult r = s.api.conferenceGetMessages(s.host(), other[0], owner[0], seq, 0);
            if (r.messages == null) return false;
            for (CatfishMessageObject m : r.messages) {
                if (me[0].equals(m.senderpin) && m.messagetype == CatfishRESTAPI.MessageType.SHARE_SLINK_AT_POOL
                        && m.message != null && m.message.contains("k7mapfile01")) return true;
            }
            return false;
        });
    }

    /** Ticks the group's box in the picker list. */
    private static boolean tick(SendsToActivity sends, String key) {
        ListView list = sends.findViewById(android.R.id.list);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View box = adapter.getView(i, null, list).findViewById(R.id.stfd_maxwidth_cbox);
            if (box != null && box.getTag() instanceof Group && key.equals(((Group) box.getTag()).getGroupID())) return box.performClick();
        }
        return false;
    }
}
