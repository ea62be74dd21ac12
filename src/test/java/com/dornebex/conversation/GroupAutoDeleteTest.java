package com.dornebex.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;

import android.database.Cursor;
import android.preference.PreferenceManager;

import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishMessageObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Auto-delete of old group chat: "Delete group messages older than" 30 days, picked from the main screen's drawer
 * (Settings, Chats and groups); after the housekeeping alarm the member's message is still in the group's chat. The
 * member is another phone played through CatfishRESTAPI. Then the rule: 30 days cuts at 30 days, not 15.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GroupAutoDeleteTest {
    private Session s;

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void thirtyDaysKeepsAMonthOfGroupMessages() throws Exception {
        s = new Session("+628124700001");
        Activity main = Finger.launch();
        Friend ann = new Friend(s, "+628124700002", "Ann Lee");
        GroupTaps.create("Hikers", "Ann Lee");
        String key = GroupTaps.key(GroupTaps.openChat("Hikers"));
        assertTrue(s.api.conferenceSendMessage(s.host(), ann.pin, ann.name, key.split(":")[0], Long.parseLong(key.split(":")[1]),
                CatfishRESTAPI.MessageType.MESSAGE.ordinal(), "trail is open", CatfishRESTAPI.uniqueMonotonicSequence()).hasSuccess());
        Finger.waitFor(() -> Finger.texts().contains("trail is open"));
        Finger.back();

        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Settings");
        Finger.tap(main.getString(R.string.setting_chat_group_conversation_title));
        Activity page = Finger.top();
        Finger.tap(page.findViewById(R.id.ll_group_out_of_date));
        Finger.shot("group-auto-delete-choice.png");
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        Finger.tap(list.getChildAt(3));
        Finger.waitFor(() -> Finger.texts().contains("30 days"));
        Finger.back();
        Finger.back();

        housekeeping();
        assertTrue(GroupTaps.openChatShows("Hikers", "trail is open"));
    }

    /** With 30 days picked, the cleanup keeps a group message 20 days old and drops one 40 days old. */
    @Test
    public void thirtyDaysCutsAtThirtyDays() throws Exception {
        s = new Session("+628124700011").serve();
        PreferenceManager.getDefaultSharedPreferences(s.app).edit().putInt("poolDataOutOfDate", 4).commit();   // as the picker stores "30 days"
        PoolDataStorage pool = new PoolDataStorage(s.app);
        long day = 24 * 60 * 60 * 1000L;
        discuss(pool, 1, "twenty days", System.currentTimeMillis() - 20 * day);
        discuss(pool, 2, "forty days", System.currentTimeMillis() - 40 * day);
        pool.dropExpiredDiscussConference();
        Cursor c = pool.getDiscuss("owner:1");
        List<String> left = new ArrayList<>();
        while (c.moveToNext()) left.add(c.getString(c.getColumnIndex(PoolDataStorage.MESSAGE)));
        c.close();
        assertEquals(Collections.singletonList("twenty days"), left);
    }

    /** A member's message kept in the group "owner:1", received at this time. */
    private static void discuss(PoolDataStorage pool, long seq, String text, long at) {
        CatfishMessageObject m = CatfishMessageObject.obtain();
        m.topic_key = "owner:1";
        m.userpin = "member";
        m.username = "Member";
        m.message = text;
        m.messagetype = CatfishRESTAPI.MessageType.MESSAGE;
        m.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.SENT;
        m.sequence = seq;
        m.rcvtimestamp = at;
        assertTrue(pool.storeSingleDiscuss(m));
    }

    /** The housekeeping alarm the service set goes off. */
    private void housekeeping() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        boolean ran = false;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent sent = shadowOf(a.operation).getSavedIntent();
            if ("com.bradera.alarm.CATFISH_HOUSEKEEPING".equals(sent.getAction())) {
                // the system starts the service with the alarm's intent
                CatfishService.getServiceInstance().onStartCommand(sent, 0, 1);
                ran = true;
            }
        }
        assertTrue("no housekeeping alarm", ran);
        Finger.frames(60);
        Finger.top(AlbusMainActivity.class);
    }
}
