package com.dornebex.conversation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.base.Callback;
import com.bradera.model.Group;
import com.bradera.model.User;
import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.dornebex.R;
import com.dornebex.activity.ProfileGroupActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Leaving a group through ProfileGroupActivity's menu, the friend played through CatfishRESTAPI; what the server
 * then takes is read there. (Making, inviting, renaming, removing and admin by taps: GroupsTabTest,
 * GroupProfileTapsTest.)
 */
@RunWith(BraderaTestRunner.class)
public class GroupJobsTest {
    private Session s;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : screens) c.pause().stop().destroy();
        Session.stop();
    }

    /** The user's own group, left from its profile screen's menu: the server no longer takes the user's messages to it. */
    @Test
    public void leftGroupNoLongerTakesTheUser() throws Exception {
        String[] ann = StandInServer.register("+628120000911");
        s = new Session("+628120000912").start();
        s.addFriend(ann[0], "Ann");
        String key = createGroup("Leavers " + System.nanoTime(), ann[0]);
        String owner = key.split(":")[0];
        long seq = Long.parseLong(key.split(":")[1]);

        ProfileGroupActivity profile = open(new Intent(s.app, ProfileGroupActivity.class)
                .putExtra("id", key).putExtra("name", "Leavers").putExtra("owner", owner), ProfileGroupActivity.class);
        shadowOf(profile).clickMenuItem(R.id.menu_group_leave);

        Session.waitFor(() -> profile.isFinishing() && served("POST /cfrc_leave", "objsequence=" + seq));
        Session.waitFor(() -> send(s.me[0], owner, seq).hasInvalidMemberTopic());
        assertTrue(!new PoolDataStorage(CatfishService.getServiceInstance()).isTopicExists(key));
    }

    /**
     * Whether the stand-in server answered this request with success. Read from its log, so the test
     * makes no call of its own while the app's calls are under way (they share one connection).
     */
    static boolean served(String request, String... params) {
        for (String l : StandInServer.output()) {
            boolean all = l.contains(request) && l.contains("-> 200");
            for (String p : params) all &= l.contains(p);
            if (all) return true;
        }
        return false;
    }



    /** The group made as SelectFriendsFragment makes it (Bradera.groupCreateTopic), once the server has it; its key, from the groups kept on the phone. */
    private String createGroup(String name, String... members) throws Exception {
        Group group = new Group();
        group.setName(name);
        group.setType(1);
        List<User> users = new ArrayList<>();
        users.add(s.bradera.getUser());
        for (String pin : members) users.add(new User(pin));
        group.setMembers(users);
        boolean[] done = new boolean[1];
        s.bradera.groupCreateTopic(group, new Callback() {
            public void onSuccess() { done[0] = true; }
            public void onError() { }
        });
        Session.waitFor(() -> done[0] && served("POST /cfrc_create_nojoin", "title=" + name));
        Cursor c = new PoolDataStorage(CatfishService.getServiceInstance()).getAllTopic();
        String key = null;
        while (c.moveToNext()) if (name.equals(c.getString(c.getColumnIndex(PoolDataStorage.TITLE)))) key = c.getString(c.getColumnIndex(PoolDataStorage.TOPIC_KEY));
        c.close();
        return key;
    }




    private CatfishRESTAPI.CatfishResult send(String from, String owner, long seq) {
        return s.api.conferenceSendMessage(s.host(), from, "Me", owner, seq, CatfishRESTAPI.MessageType.MESSAGE.ordinal(),
                "hi", System.currentTimeMillis());
    }

    private <T extends Activity> T open(Intent intent, Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        ShadowLooper.idleMainLooper();
        return c.get();
    }
}
