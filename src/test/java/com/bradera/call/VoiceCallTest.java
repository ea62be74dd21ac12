package com.bradera.call;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.base.FizzCall;
import com.bradera.consts.GPMessage;
import com.bradera.fizzvoicecall.VoiceDialCall;
import com.bradera.fizzvoicecall.VoiceDialReceive;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.CallActivity;
import com.dornebex.activity.SettingsMenuActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Voice calls between the app's user and a friend registered at the stand-in server. The app is one end (its
 * call screen, its service); the friend is a peer the test plays through CatfishRESTAPI and the app's own
 * VoiceDialCall / VoiceDialReceive. Both ends meet through the native stand-in (stubs/native).
 */
@RunWith(BraderaTestRunner.class)
public class VoiceCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CatfishRESTAPI api = new CatfishRESTAPI();
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private String[] me;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private VoiceDialCall dial;
    private VoiceDialReceive receive;

    @Before
    public void setUp() {
        // the device's ringtones and tones: media the player knows
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        if (FizzCall.hasInstance()) FizzCall.getInstance().hangDoneCall();
        if (dial != null) dial.destroy();
        if (receive != null) receive.destroy();
        Session.stop();
    }

    /**
     * A friend calls: the VOICE_CALL message reaches the service by push, the service opens the call screen,
     * the user answers by sliding, and hangs up from the call notification.
     */
    @Test
    public void incomingCall_answeredOnCallScreen_hungUpFromNotification() throws Exception {
        String[] friend = StandInServer.register("+628130000711");
        signIn("+628130000712");
        String uri = dialAndSendVoiceCall(friend[0]);

        Intent started = waitForCallScreen();
        assertEquals(uri, started.getStringExtra("sessuri"));
        CallActivity call = open(CallActivity.class, started);
        waitFor(() -> state() == CatfishService.BraderaCallState.INCOMINGCALL && events.contains("peer calling"));

        ((SlidingDrawer) call.findViewById(R.id.sliding_left)).open();
        waitFor(() -> state() == CatfishService.BraderaCallState.ONGOINGCALL && events.contains("peer connected"));

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification ongoing = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.callnotifaction_hangup), ongoing.actions[0].title.toString());
        ongoing.actions[0].actionIntent.send();
        waitFor(() -> !FizzCall.hasInstance() && notifications.getAllNotifications().isEmpty());
    }

    /** With "block calls" switched on in the call settings a friend's call does not reach the user; off, it does. */
    @Test
    public void blockCallsSettingRefusesIncomingCall() throws Exception {
        String[] friend = StandInServer.register("+628130000721");
        signIn("+628130000722");
        SettingsMenuActivity settings = open(SettingsMenuActivity.class,
                new Intent(app, SettingsMenuActivity.class).putExtra("page", 65));
        settings.findViewById(R.id.rl_block_call).performClick();

        long before = app.getSharedPreferences("com.bradera.pref", 0).getLong("rdcounter", 0);
        dialAndSendVoiceCall(friend[0]);
        // the fetch that brings the call stores the new rdcounter; the next fetch from it follows its processing
        waitFor(() -> app.getSharedPreferences("com.bradera.pref", 0).getLong("rdcounter", 0) > before);
        String next = "dc=" + app.getSharedPreferences("com.bradera.pref", 0).getLong("rdcounter", 0) + ",";
        waitFor(() -> StandInServer.output().stream().anyMatch(l -> l.contains("/getmsgtrz") && l.contains(next)));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(FizzCall.hasInstance());

        settings.findViewById(R.id.rl_block_call).performClick();
        String uri = dialAndSendVoiceCall(friend[0]);
        assertEquals(uri, waitForCallScreen().getStringExtra("sessuri"));
    }

    // ---- the user, signed in and with the service running, as the app has it after registration ----

    /** Registers and signs the app in as this user, with the service running and Bradera started. */
    private void signIn(String phone) throws Exception {
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        me = new Session(phone).start().me;
    }

    private <T extends android.app.Activity> T open(Class<T> c, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(c, intent).setup();
        screens.add(screen);
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    private Intent waitForCallScreen() throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(CallActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static CatfishService.BraderaCallState state() {
        return FizzCall.hasInstance() ? CatfishService.BraderaCallState.values()[FizzCall.getInstance().getState()] : null;
    }

    // ---- the friend ----

    /** The message of this general-purpose type from sender in the recipient's mailbox at the stand-in server. */
    private String mailbox(String recipient, String sender, GPMessage.GPMessageType type) throws Exception {
        CatfishRESTAPI.CatfishResult r = api.getMessagesWithRdcounter(CatfishService.getCurrentServerHost(), recipient, 0);
        if (!r.hasSuccess() || r.messages == null) return null;
        for (CatfishMessageObject m : r.messages) {
            if (m.messagetype == CatfishRESTAPI.MessageType.GENERAL_PURPOSE_MESSAGE && m.subtype == type.ordinal()
                    && sender.equals(m.senderpin)) return new JSONObject(m.message).getString("message");
        }
        return null;
    }

    /** The friend dials the user through VoiceDialCall and sends the session in a VOICE_CALL message, as the call screen does. */
    private String dialAndSendVoiceCall(String caller) throws Exception {
        if (dial != null) dial.destroy();
        StringTokenizer st = new StringTokenizer(CatfishService.getVoiceCallServer(), ":");
        dial = new VoiceDialCall(app, caller, st.nextToken(), Integer.parseInt(st.nextToken()), 0, 0);
        String[] uri = new String[1];
        dial.setOnDialCallListener(new VoiceDialCall.OnDialCallListener() {
            public void onDialWait(String sessionUri) { uri[0] = sessionUri; }
            public void onCallWait() { events.add("peer calling"); }
            public void onCallConnected() { events.add("peer connected"); }
            public void onCallDisconnected() { events.add("peer disconnected"); }
            public void onDialCallError(int code) { events.add("peer error " + code); }
        });
        assertTrue(dial.dialCall(me[0]));
        waitFor(() -> uri[0] != null);
        JSONObject json = new JSONObject();
        json.put("message_type", GPMessage.STR_VOICECALL);
        json.put("message", uri[0]);
        json.put("senderpin", caller);
        json.put("sendername", "Ann");
        assertTrue(api.sendMessage(CatfishService.getCurrentServerHost(), caller, me[0],
                CatfishRESTAPI.MessageType.GENERAL_PURPOSE_MESSAGE.ordinal(), GPMessage.GPMessageType.VOICE_CALL.ordinal(),
                json.toString(), CatfishRESTAPI.uniqueMonotonicSequence()).hasSuccess());
        return uri[0];
    }

    private class PeerReceive implements VoiceDialReceive.OnDialReceiveListener {
        public void onIncomingCall(String caller) { events.add("peer incoming " + caller); }
        public void onDialReceiveConnected() { events.add("peer connected"); }
        public void onDialReceiveError(int code) { events.add("peer error " + code); }
        public void onDialReceiveDisconnected() { events.add("peer disconnected"); }
    }
}
