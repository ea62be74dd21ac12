package com.bradera.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Switch;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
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
import com.dornebex.activity.CallActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Voice calls between the user, who has the app open on the main screen, and a friend. The friend is a peer the test plays
 * through CatfishRESTAPI and the app's own VoiceDialCall or VoiceDialReceive; both ends meet through the native stand-in (stubs/native).
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class VoiceCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private VoiceDialCall dial;
    private VoiceDialReceive receive;

    @Before
    public void setUp() {
        // the device's ringtones and tones: media the player knows
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
    }

    @After
    public void tearDown() throws Exception {
        if (FizzCall.hasInstance()) {   // a call still ringing ends before the next test (FizzCall is one per process)
            FizzCall.getInstance().hangDoneCall();
            Finger.waitFor(() -> !FizzCall.hasInstance());
        }
        Finger.close();
        if (dial != null) dial.destroy();
        if (receive != null) receive.destroy();
        Session.stop();
    }

    /**
     * The call screen comes up ringing; once the phone shows the ringing call (its notification offers Answer) the user
     * slides the answer handle, and hangs up from the ongoing call's notification (a notification tap); the friend's phone
     * sees the call end.
     */
    @Test
    public void incomingCall_answeredOnCallScreen_hungUpFromNotification() throws Exception {
        Session s = new Session("+628130000712");
        Finger.launch();
        Friend ann = new Friend(s, "+628130000711", "Ann Lee");
        String uri = dialAndSendVoiceCall(s, ann);

        CallActivity call = Finger.top(CallActivity.class);
        assertEquals(uri, call.getIntent().getStringExtra("sessuri"));
        Finger.waitFor(() -> app.getString(R.string.callnotifaction_answer).equals(callAction()) && events.contains("peer calling"));
        Finger.shot("call-incoming.png");
        Finger.tap(call.findViewById(R.id.sliding_left_handle));
        Finger.waitFor(() -> app.getString(R.string.callnotifaction_hangup).equals(callAction()) && events.contains("peer connected"));
        Finger.shot("call-ongoing.png");

        notifications().getAllNotifications().get(0).actions[0].actionIntent.send();
        Finger.waitFor(() -> !FizzCall.hasInstance() && notifications().getAllNotifications().isEmpty() && events.contains("peer disconnected"));
    }

    /** The user calls a friend from the chat's menu; the friend answers and hangs up, and the user's call screen ends. */
    @Test
    public void outgoingCall_friendHangsUp_callScreenEnds() throws Exception {
        Session s = new Session("+628130000732");
        Finger.launch();
        Friend cy = new Friend(s, "+628130000731", "Cy Dunn");
        cy.text("halo");
        Finger.waitFor(() -> Finger.texts().contains("halo"));
        Finger.tap("Cy Dunn");
        Finger.tap("More options");
        Finger.tap("Call");
        Finger.top(CallActivity.class);

        // the friend's phone takes the call's session from the VOICE_CALL message and answers it (VoiceDialReceive, as FizzCall does)
        String[] uri = new String[1];
        Finger.waitFor(() -> (uri[0] = voiceCallUri(s, cy)) != null);
        receive = new VoiceDialReceive(app, cy.pin);
        receive.setOnDialReceiveListener(new VoiceDialReceive.OnDialReceiveListener() {
            public void onIncomingCall(String caller) { receive.acceptCall(); }
            public void onDialReceiveConnected() { events.add("peer connected"); }
            public void onDialReceiveError(int code) { events.add("peer error " + code); }
            public void onDialReceiveDisconnected() { }
        });
        assertTrue(receive.acceptDial(uri[0]));
        Finger.waitFor(() -> app.getString(R.string.callnotifaction_hangup).equals(callAction()) && events.contains("peer connected"));
        Finger.shot("call-outgoing.png");
        receive.disconnectCall();
        Finger.waitFor(() -> !(Finger.top() instanceof CallActivity) && !FizzCall.hasInstance());
    }

    /**
     * The user answers a friend's call and ends it with the call screen's end button; the call screen is told that the
     * call with that friend is over (the service's HANG_DONE names the friend).
     */
    @Test
    public void incomingCall_endedOnCallScreen_hangDoneNamesTheFriend() throws Exception {
        Session s = new Session("+628130000752");
        Finger.launch();
        Friend ed = new Friend(s, "+628130000751", "Ed Moss");
        dialAndSendVoiceCall(s, ed);

        CallActivity call = Finger.top(CallActivity.class);
        Finger.waitFor(() -> app.getString(R.string.callnotifaction_answer).equals(callAction()) && events.contains("peer calling"));
        Finger.tap(call.findViewById(R.id.sliding_left_handle));
        Finger.waitFor(() -> app.getString(R.string.callnotifaction_hangup).equals(callAction()) && events.contains("peer connected"));
        Finger.tap(call.findViewById(R.id.rlv_end_call));
        Finger.waitFor(() -> !FizzCall.hasInstance() && events.contains("peer disconnected"));

        String hangDone = " " + CatfishService.BraderaCallState.HANG_DONE.ordinal();
        String[] told = new String[1];
        Finger.waitFor(() -> (told[0] = ShadowLog.getLogsForTag("CallFragment").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("@@@ onUpdateCallState:") && m.endsWith(hangDone)).findFirst().orElse(null)) != null);
        assertEquals("@@@ onUpdateCallState:" + ed.pin + hangDone, told[0]);
    }

    /** With "block calls" switched on (drawer, Settings, Call setting) a friend's call does not reach the user; off, it does. */
    @Test
    public void blockCallsSettingRefusesIncomingCall() throws Exception {
        Session s = new Session("+628130000722");
        Activity main = Finger.launch();
        Friend bo = new Friend(s, "+628130000721", "Bo Hale");
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Settings");
        Finger.tap("Call setting");
        Activity calls = Finger.top();
        Finger.tap(calls.findViewById(R.id.rl_block_call));

        long before = app.getSharedPreferences("com.bradera.pref", 0).getLong("rdcounter", 0);
        dialAndSendVoiceCall(s, bo);
        // the fetch that brings the call stores the new rdcounter; the next fetch from it follows its processing
        Finger.waitFor(() -> app.getSharedPreferences("com.bradera.pref", 0).getLong("rdcounter", 0) > before);
        String next = "dc=" + app.getSharedPreferences("com.bradera.pref", 0).getLong("rdcounter", 0) + ",";
        Finger.waitFor(() -> StandInServer.output().stream().anyMatch(l -> l.contains("/getmsgtrz") && l.contains(next)));
        assertTrue(Finger.top() == calls);
        assertFalse(FizzCall.hasInstance());

        Finger.tap(calls.findViewById(R.id.rl_block_call));
        String uri = dialAndSendVoiceCall(s, bo);
        assertEquals(uri, Finger.top(CallActivity.class).getIntent().getStringExtra("sessuri"));
    }

    /**
     * "High quality voice calls" (drawer, Settings, Data storage) switched on by a tap on its text is on when the page
     * opens again, and a friend's next call is set up with it (FizzCall's read: high data).
     */
    @Test
    public void highQualityVoiceCallsFromDataStorageGoIntoTheCall() throws Exception {
        Session s = new Session("+628130000742");
        Activity main = Finger.launch();
        Friend di = new Friend(s, "+628130000741", "Di Ray");
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Settings");
        Finger.tap("Data storage");
        Finger.tap("High quality voice calls");
        Finger.back();
        Finger.tap("Data storage");
        assertTrue(((Switch) Finger.find("High quality voice calls")).isChecked());

        dialAndSendVoiceCall(s, di);
        Finger.top(CallActivity.class);
        Finger.waitFor(() -> ShadowLog.getLogsForTag("FizzCall").stream().anyMatch(l -> l.msg.equals("****** use high data")));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The first action of the call's notification as the phone shows it, or null. */
    private String callAction() {
        List<Notification> shown = notifications().getAllNotifications();
        return shown.isEmpty() || shown.get(0).actions == null ? null : shown.get(0).actions[0].title.toString();
    }

    /** The session of the user's VOICE_CALL message in the friend's mailbox (CallFragment's onWaiting sends it), or null. */
    private static String voiceCallUri(Session s, Friend friend) throws Exception {
        CatfishRESTAPI.CatfishResult r = s.api.getMessagesWithRdcounter(s.host(), friend.pin, 0);
        for (CatfishMessageObject m : r.messages == null ? new ArrayList<CatfishMessageObject>() : r.messages) {
            if (m.message.contains(GPMessage.STR_VOICECALL)) return new JSONObject(m.message).getString("message");
        }
        return null;
    }

    /** The friend dials the user through VoiceDialCall and sends the session in a VOICE_CALL message, as its call screen does (CatfishUIBinder). */
    private String dialAndSendVoiceCall(Session s, Friend friend) throws Exception {
        String caller = friend.pin;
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
        assertTrue(dial.dialCall(s.me[0]));
        Finger.waitFor(() -> uri[0] != null);
        JSONObject json = new JSONObject();
        json.put("message_type", GPMessage.STR_VOICECALL);
        json.put("message", uri[0]);
        json.put("senderpin", caller);
        json.put("sendername", friend.name);
        assertTrue(s.api.sendMessage(s.host(), caller, s.me[0],
                CatfishRESTAPI.MessageType.GENERAL_PURPOSE_MESSAGE.ordinal(), GPMessage.GPMessageType.VOICE_CALL.ordinal(),
                json.toString(), CatfishRESTAPI.uniqueMonotonicSequence()).hasSuccess());
        return uri[0];
    }
}
