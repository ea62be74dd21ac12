package com.dornebex.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.base.Callback;
import com.bradera.model.Group;
import com.bradera.model.GroupMember;
import com.bradera.model.User;
import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.FriendListDataStorage;
import com.dornebex.R;
import com.dornebex.activity.CreateGroupActivity;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.activity.ProfileGroupActivity;
import com.dornebex.activity.SendsToActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Group jobs through the group screens, the friends played through CatfishRESTAPI: creating a group
 * (CreateGroupActivity, then the member list SendsToActivity page 12), leaving one (ProfileGroupActivity's
 * menu), renaming it (its edit page), inviting a friend (its invite row), removing a member and making
 * one an administrator (the member's menu on that screen). What the
 * members then have is read at the stand-in server.
 */
@RunWith(BraderaTestRunner.class)
public class GroupJobsTest {
    private Session s;
    private int rows, settled;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : screens) c.pause().stop().destroy();
        Session.stop();
    }

    /** A name typed, two friends ticked and the action button pressed: both friends are invited to the group at the server. */
    @Test
    public void createdGroupReachesItsMembers() throws Exception {
        String[] ann = StandInServer.register("+628120000901");
        String[] ben = StandInServer.register("+628120000902");
        s = new Session("+628120000903").start();
        s.addFriend(ann[0], "Ann");
        s.addFriend(ben[0], "Ben");

        CreateGroupActivity create = open(new Intent(s.app, CreateGroupActivity.class), CreateGroupActivity.class);
        String name = "Team " + System.nanoTime();
        ((EditText) create.findViewById(R.id.et_create_group_name)).setText(name);
        create.findViewById(R.id.btn_create_group_next).performClick();
        SendsToActivity select = open(shadowOf(create).getNextStartedActivityForResult().intent, SendsToActivity.class);

        ListView list = (ListView) select.findViewById(android.R.id.list);
        Session.waitFor(() -> tick(list, ann[0]));
        Session.waitFor(() -> tick(list, ben[0]));
        select.findViewById(R.id.btnAction).performClick();

        Session.waitFor(() -> served("POST /cfrc_create_nojoin", "title=" + name) && select.isFinishing());
        Session.waitFor(() -> s.mailboxHas(ann[0], s.me[0], name) && s.mailboxHas(ben[0], s.me[0], name));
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

    /** The owner removes a member through the member's menu on the group's profile screen: the server no longer takes the member's messages. */
    @Test
    public void removedMemberIsOutOfTheGroup() throws Exception {
        String[] ann = StandInServer.register("+628120000931");
        s = new Session("+628120000932").start();
        namedFriend(ann[0], "Ann");
        String key = createGroup("Removers " + System.nanoTime(), ann[0]);

        memberMenu(profileOf(key), ann[0]).findViewById(R.id.tvRemove).performClick();
        Session.waitFor(() -> served("POST /cfrc_delmember", "delpin=" + ann[0]));
        Session.waitFor(() -> send(ann[0], key).hasInvalidMemberTopic());
    }

    /** The owner makes a member an administrator through the member's menu: the privilege server then has the member as one. */
    @Test
    public void memberMadeAdministrator() throws Exception {
        String[] ann = StandInServer.register("+628120000941");
        s = new Session("+628120000942").start();
        namedFriend(ann[0], "Ann");
        String key = createGroup("Admins " + System.nanoTime(), ann[0]);

        memberMenu(profileOf(key), ann[0]).findViewById(R.id.tvAdmin).performClick();
        Session.waitFor(() -> served("POST /priv_set_uid", "userid=" + ann[0]));
        Session.waitFor(() -> s.api.getGroupMemberPrivilege(CatfishService.getRegistrationServer(), key, ann[0]).dataType > 0);
    }

    /** The owner invites a friend from the group's profile screen (its invite row, then the friend list): the friend gets the invitation. */
    @Test
    public void invitedFriendGetsTheGroup() throws Exception {
        String[] ann = StandInServer.register("+628120000951");
        String[] ben = StandInServer.register("+628120000952");
        s = new Session("+628120000953").start();
        namedFriend(ann[0], "Ann");
        s.addFriend(ben[0], "Ben");
        String name = "Inviters " + System.nanoTime();
        String key = createGroup(name, ann[0]);

        ProfileGroupActivity profile = profileOf(key);
        ((RecyclerView) profile.findViewById(R.id.visitor_content)).findViewHolderForAdapterPosition(2).itemView.performClick();
        SendsToActivity select = open(shadowOf(profile).getNextStartedActivityForResult().intent, SendsToActivity.class);
        ListView list = (ListView) select.findViewById(android.R.id.list);
        Session.waitFor(() -> tick(list, ben[0]));
        select.findViewById(R.id.btnAction).performClick();
        Session.waitFor(() -> served("POST /cfrc_invite", "pintoinvite=" + ben[0]));
        Session.waitFor(() -> s.mailboxHas(ben[0], s.me[0], name));
    }

    /** The owner renames the group on its edit page (opened from the name on the group's profile): the phone shows the new title and the member gets it. */
    @Test
    public void renamedGroupReachesItsMember() throws Exception {
        String[] ann = StandInServer.register("+628120000961");
        s = new Session("+628120000962").start();
        namedFriend(ann[0], "Ann");
        String key = createGroup("Old name " + System.nanoTime(), ann[0]);

        ProfileGroupActivity profile = profileOf(key);
        ((RecyclerView) profile.findViewById(R.id.visitor_content)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tvName).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        CustomActionBarPageActivity page = open(edit, CustomActionBarPageActivity.class);
        String name = "New name " + System.nanoTime();
        ((EditText) page.findViewById(R.id.et_companyinfo_edit_name)).setText(name);
        page.findViewById(R.id.collage_actionbar).findViewById(R.id.btnAction).performClick();
        shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, shadowOf(page).getResultIntent());

        int title = CatfishRESTAPI.MessageType.NEW_POOL_TITLE.ordinal();
        Session.waitFor(() -> served("POST /cfrc_sendmessage", "messagetype=" + title + ",", "message=" + name));
        assertEquals(name, new PoolDataStorage(CatfishService.getServiceInstance()).getTopicTitle(key));
        Session.waitFor(() -> {
            CatfishRESTAPI.CatfishResult r = s.api.conferenceGetMessages(s.host(), ann[0], key.split(":")[0], Long.parseLong(key.split(":")[1]), 0);
            for (int i = 0; r.messages != null && i < r.messages.size(); i++)
                if (r.messages.get(i).messagetype.ordinal() == title && name.equals(r.messages.get(i).message)) return true;
            return false;
        });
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

    /** Ticks the friend's row in a friend list (SelectFriendsFragment) once the list shows it and has settled (kept its length a while). */
    private boolean tick(ListView list, String pin) {
        int n = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        settled = n == rows ? settled + 1 : 0;
        rows = n;
        for (int i = 0; settled >= 10 && i < n; i++) {
            View box = list.getAdapter().getView(i, null, list).findViewById(R.id.stfd_maxwidth_cbox);
            if (box != null && pin.equals(((User) box.getTag()).getId())) {
                box.performClick();
                return true;
            }
        }
        return false;
    }

    /** A friend whose profile (name) the app has fetched, as the group's member rows show only named members. */
    private void namedFriend(String pin, String name) {
        s.addFriend(pin, name);
        CatfishMessageObject profile = CatfishMessageObject.obtain();
        profile.senderpin = pin;
        profile.username = name;
        assertTrue(new FriendListDataStorage(CatfishService.getServiceInstance()).updateFriendProfile(profile));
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

    /** The group's profile screen as the owner opens it, once it lists the member (notes, count and invite rows first). */
    private ProfileGroupActivity profileOf(String key) throws Exception {
        ProfileGroupActivity profile = open(new Intent(s.app, ProfileGroupActivity.class)
                .putExtra("id", key).putExtra("name", "Group").putExtra("owner", s.me[0]), ProfileGroupActivity.class);
        RecyclerView rows = (RecyclerView) profile.findViewById(R.id.visitor_content);
        Session.waitFor(() -> rows.getAdapter().getItemCount() >= 4);
        return profile;
    }

    /** Opens the menu of the member's row and gives the menu's view. */
    private View memberMenu(ProfileGroupActivity profile, String pin) {
        RecyclerView rows = (RecyclerView) profile.findViewById(R.id.visitor_content);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 5000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View menu = rows.getChildAt(i).findViewById(R.id.ivMenu);
            if (menu != null && menu.getTag() instanceof GroupMember && pin.equals(((GroupMember) menu.getTag()).getUser().getId())) {
                menu.performClick();
                ShadowLooper.idleMainLooper();
                List<Fragment> shown = profile.getSupportFragmentManager().getFragments();
                return ((DialogFragment) shown.get(shown.size() - 1)).getDialog().getWindow().getDecorView();
            }
        }
        throw new AssertionError("no row for " + pin);
    }

    private CatfishRESTAPI.CatfishResult send(String from, String key) {
        return send(from, key.split(":")[0], Long.parseLong(key.split(":")[1]));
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
