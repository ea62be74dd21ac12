package com.dornebex.conversation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.base.Callback;
import com.bradera.model.Group;
import com.bradera.model.User;
import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.dornebex.R;
import com.dornebex.activity.CreateGroupActivity;
import com.dornebex.activity.ProfileGroupActivity;
import com.dornebex.activity.SendsToActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Group jobs through the group screens, the friends played through CatfishRESTAPI: creating a group
 * (CreateGroupActivity, then the member list SendsToActivity page 12) and leaving one
 * (ProfileGroupActivity's menu). What the members then have is read at the stand-in server.
 */
@RunWith(BraderaTestRunner.class)
public class GroupJobsTest {
    private ChatSession s;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : screens) c.pause().stop().destroy();
        if (s != null) s.stop();
    }

    /** A name typed, two friends ticked and the action button pressed: both friends are invited to the group at the server. */
    @Test
    public void createdGroupReachesItsMembers() throws Exception {
        String[] ann = ChatSession.register("+628120000901");
        String[] ben = ChatSession.register("+628120000902");
        s = new ChatSession("+628120000903").start();
        s.addFriend(ann[0], "Ann");
        s.addFriend(ben[0], "Ben");

        CreateGroupActivity create = open(new Intent(s.app, CreateGroupActivity.class), CreateGroupActivity.class);
        String name = "Team " + System.nanoTime();
        ((EditText) create.findViewById(R.id.et_create_group_name)).setText(name);
        create.findViewById(R.id.btn_create_group_next).performClick();
        SendsToActivity select = open(shadowOf(create).getNextStartedActivityForResult().intent, SendsToActivity.class);

        ListView list = (ListView) select.findViewById(android.R.id.list);
        ChatSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        Set<String> ticked = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View box = list.getAdapter().getView(i, null, list).findViewById(R.id.stfd_maxwidth_cbox);
            if (box != null && ticked.add(((User) box.getTag()).getId())) box.performClick();
        }
        select.findViewById(R.id.btn_action).performClick();

        ChatSession.waitFor(() -> s.mailboxHas(ann[0], s.me[0], name) && s.mailboxHas(ben[0], s.me[0], name) && select.isFinishing());
    }

    /** The user's own group, left from its profile screen's menu: the server no longer takes the user's messages to it. */
    @Test
    public void leftGroupNoLongerTakesTheUser() throws Exception {
        String[] ann = ChatSession.register("+628120000911");
        s = new ChatSession("+628120000912").start();
        s.addFriend(ann[0], "Ann");
        String key = createGroup("Leavers " + System.nanoTime(), ann[0]);
        String owner = key.split(":")[0];
        long seq = Long.parseLong(key.split(":")[1]);
        ChatSession.waitFor(() -> send(s.me[0], owner, seq).hasSuccess());

        ProfileGroupActivity profile = open(new Intent(s.app, ProfileGroupActivity.class)
                .putExtra("id", key).putExtra("name", "Leavers").putExtra("owner", owner), ProfileGroupActivity.class);
        shadowOf(profile).clickMenuItem(R.id.menu_group_leave);

        ChatSession.waitFor(() -> profile.isFinishing() && send(s.me[0], owner, seq).hasInvalidMemberTopic());
        assertTrue(!new PoolDataStorage(CatfishService.getServiceInstance()).isTopicExists(key));
    }

    /** The group made as SelectFriendsFragment makes it (Bradera.groupCreateTopic); its key, from the groups kept on the phone. */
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
        ChatSession.waitFor(() -> done[0]);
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
