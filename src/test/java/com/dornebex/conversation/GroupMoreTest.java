package com.dornebex.conversation;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.base.Callback;
import com.bradera.model.Group;
import com.bradera.model.Notification;
import com.bradera.notification.NotifManager;
import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishRESTAPI;
import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.FriendRequestActivity;
import com.dornebex.activity.ProfileGroupActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * More group jobs from the group's own screens, the owner played through CatfishRESTAPI: muting a group
 * (ProfileGroupActivity's menu), clearing its conversation (ChatGroupConvActivity's menu) and accepting
 * an invitation from the requests screen that lists it (FriendRequestActivity with InvitationFragment).
 */
@RunWith(BraderaTestRunner.class)
public class GroupMoreTest {
    private Session s;
    private String[] owner;
    private long seq;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : screens) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        Session.stop();
    }

    /** Muted from the group's profile menu: the flag is kept and a new message posts no notification; unmuted, the next one does. */
    @Test
    public void mutedGroupPostsNoNotification() throws Exception {
        String key = joinedGroup("+628120001001", "+628120001002");
        toggleMute(key, false);
        s.bradera.finish();
        NotificationManager notifications = (NotificationManager) s.app.getSystemService(Context.NOTIFICATION_SERVICE);

        received(key, "quiet " + System.nanoTime());
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(notifications).getNotification(NotifManager.POOL_NEWMESSAGE_NOTIFICATION_ID));

        toggleMute(key, true);
        s.bradera.finish();
        received(key, "loud " + System.nanoTime());
        Session.waitFor(() -> shadowOf(notifications).getNotification(NotifManager.POOL_NEWMESSAGE_NOTIFICATION_ID) != null);
    }

    /** Cleared from the conversation screen's menu: the group keeps no message and the screen shows none. */
    @Test
    public void clearedConversationShowsNoMessages() throws Exception {
        String key = joinedGroup("+628120001011", "+628120001012");
        received(key, "to be cleared " + System.nanoTime());

        ChatGroupConvActivity conv = open(new Intent(s.app, ChatGroupConvActivity.class)
                .putExtra("page", 2).putExtra("id", key).putExtra("name", "Hikers"), ChatGroupConvActivity.class);
        Session.waitFor(() -> conv.getGroupFragment().getListAdapter().getCount() > 0);
        shadowOf(conv).clickMenuItem(R.id.action_clear_group);

        PoolDataStorage pool = new PoolDataStorage(s.app);
        Session.waitFor(() -> discussCount(pool, key) == 0 && conv.getGroupFragment().getListAdapter().getCount() == 0);
    }

    /** The invitation listed on the requests screen, accepted with its button: the group is taken on the phone and at the server. */
    @Test
    public void invitationAcceptedFromTheRequestsScreen() throws Exception {
        String key = invitedGroup("+628120001021", "+628120001022");

        FriendRequestActivity screen = open(new Intent(s.app, FriendRequestActivity.class), FriendRequestActivity.class);
        RecyclerView invitations = screen.findViewById(R.id.rv_invitations);
        AtomicReference<View> accept = new AtomicReference<>();
        Session.waitFor(() -> {
            Session.layout(invitations);
            for (int i = 0; i < invitations.getChildCount(); i++) {
                View button = invitations.getChildAt(i).findViewById(R.id.btn_image_action);
                if (button != null && key.equals(((Notification) button.getTag()).getID())) accept.set(button);
            }
            return accept.get() != null;
        });
        accept.get().performClick();

        PoolDataStorage pool = new PoolDataStorage(s.app);
        Session.waitFor(() -> pool.isTopicAccepted(key) && GroupJobsTest.served("GET /cfrc_getmemberlstdetail", "objsequence=" + seq));
    }

    /** A group the owner made with the user in it, as the invitation reaches the phone; its key. */
    private String invitedGroup(String ownerPhone, String myPhone) throws Exception {
        owner = StandInServer.register(ownerPhone);
        s = new Session(myPhone).start();
        s.addFriend(owner[0], "Owner");
        seq = System.currentTimeMillis();
        assertTrue(s.api.conferenceCreate(s.host(), owner[0], "Owner", ":" + owner[0] + ":" + s.me[0], "Hikers", seq, "about").hasSuccess());
        String key = owner[0] + ":" + seq;
        PoolDataStorage pool = new PoolDataStorage(s.app);
        Session.waitFor(() -> pool.isTopicExists(key));
        return key;
    }

    /** The invited group, accepted as GroupReceiveTest accepts it. */
    private String joinedGroup(String ownerPhone, String myPhone) throws Exception {
        String key = invitedGroup(ownerPhone, myPhone);
        s.bradera.groupAcceptConference(new Group(key), new Callback() {
            public void onSuccess() { }
            public void onError() { }
        });
        PoolDataStorage pool = new PoolDataStorage(s.app);
        Session.waitFor(() -> pool.isTopicAccepted(key));
        return key;
    }

    /** The owner writes to the group; it returns once the phone has stored the message. */
    private void received(String key, String text) throws Exception {
        assertTrue(s.api.conferenceSendMessage(s.host(), owner[0], "Owner", owner[0], seq, CatfishRESTAPI.MessageType.MESSAGE.ordinal(),
                text, CatfishRESTAPI.uniqueMonotonicSequence()).hasSuccess());
        PoolDataStorage pool = new PoolDataStorage(s.app);
        Session.waitFor(() -> {
            Cursor c = pool.getDB().rawQuery("SELECT 1 FROM " + PoolDataStorage.DISCUSS_TABLE_NAME + " WHERE message = ?", new String[] { text });
            try { return c.getCount() > 0; } finally { c.close(); }
        });
    }

    private static int discussCount(PoolDataStorage pool, String key) {
        Cursor c = pool.getDB().rawQuery("SELECT 1 FROM " + PoolDataStorage.DISCUSS_TABLE_NAME + " WHERE " + PoolDataStorage.TOPIC_KEY + " = ?", new String[] { key });
        try { return c.getCount(); } finally { c.close(); }
    }

    /** Opens the group's profile screen, picks mute (or unmute) from its menu once the menu shows the kept state, and closes it. */
    private void toggleMute(String key, boolean muted) throws Exception {
        ActivityController<ProfileGroupActivity> c = Robolectric.buildActivity(ProfileGroupActivity.class, new Intent(s.app, ProfileGroupActivity.class)
                .putExtra("id", key).putExtra("name", "Hikers").putExtra("owner", owner[0])).setup();
        String shown = s.app.getString(muted ? R.string.unmute : R.string.mute);
        Session.waitFor(() -> shadowOf(c.get()).getOptionsMenu() != null
                && shown.equals(String.valueOf(shadowOf(c.get()).getOptionsMenu().findItem(R.id.menu_group_mute).getTitle())));
        shadowOf(c.get()).clickMenuItem(R.id.menu_group_mute);
        Session.waitFor(() -> new PoolDataStorage(s.app).isMute(key) != muted);
        c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Intent intent, Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        ShadowLooper.idleMainLooper();
        return c.get();
    }
}
