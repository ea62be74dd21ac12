package com.bradera.call;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.base.FizzCall;
import com.dornebex.R;
import com.dornebex.activity.CallActivity;
import com.dornebex.activity.ChatGroupConvActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The call history page, from the main screen's drawer, after calls made from the chats (VoiceCallTest's history check, by taps). */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CallHistoryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // the device's ringtones and tones: media the player knows
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        Finger.close();
        if (FizzCall.hasInstance()) FizzCall.getInstance().hangDoneCall();
        Session.stop();
    }

    /**
     * The user calls two friends from their chats and ends each call before it is answered; the call history (from the
     * drawer) names both, finds one by a search, calls one back from its row, deletes one row and clears the rest.
     */
    @Test
    public void namesSearchCallBackAndClear() throws Exception {
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        Session s = new Session("628130000701");
        Finger.launch();
        Friend annika = new Friend(s, "628130000702", "Annika Rahm");
        Friend bodhi = new Friend(s, "628130000703", "Bodhi Celik");
        for (Friend f : new Friend[] {annika, bodhi}) {
            f.text("halo " + f.name);
            Finger.waitFor(() -> Finger.texts().contains("halo " + f.name));
            Finger.tap(f.name);
            Finger.top(ChatGroupConvActivity.class);
            Finger.tap("More options");
            Finger.tap("Call");
            endCall();
            Finger.back();
        }

        Finger.tap(Finger.top().findViewById(R.id.iv_action_profile));
        Finger.tap("Call history");
        Finger.waitFor(() -> history().equals(Arrays.asList("Bodhi Celik", "Annika Rahm")));
        Finger.shot("call-history.png");

        Finger.tap(Finger.top().findViewById(R.id.btn_search));
        Finger.type((EditText) Finger.top().findViewById(R.id.et_search_text), "bod");
        Finger.waitFor(() -> history().equals(Arrays.asList("Bodhi Celik")));
        Finger.shot("call-history-search.png");
        Finger.tap(Finger.top().findViewById(R.id.btn_back_search));

        Finger.waitFor(() -> history().contains("Annika Rahm"));
        Finger.tap(rowOf("Annika Rahm").findViewById(R.id.ib_call));
        assertEquals(annika.pin, Finger.top(CallActivity.class).getIntent().getStringExtra("friendid"));
        endCall();

        // the call back is listed as its own row
        Finger.waitFor(() -> history().equals(Arrays.asList("Annika Rahm", "Bodhi Celik", "Annika Rahm")));
        Finger.longPress(rowOf("Bodhi Celik"));
        Finger.shot("call-history-row.png");
        View name = Finger.find("Bodhi Celik");   // the dialog's first row: no empty row of the shared chooser layout above it
        assertEquals(((View) name.getParent()).getPaddingTop(), name.getTop());
        Finger.tap(app.getString(R.string.delete));
        Finger.waitFor(() -> !history().contains("Bodhi Celik"));

        Finger.tap(Finger.top().findViewById(R.id.btn_more));
        Finger.tap(app.getString(R.string.clear_history_call));
        Finger.waitFor(() -> Finger.texts().contains(app.getString(R.string.no_call_history)));
        Finger.shot("call-history-cleared.png");
        assertEquals(Collections.emptyList(), history());
    }

    /** The call screen's end button, once the screen shows the call. */
    private static void endCall() throws Exception {
        CallActivity call = Finger.top(CallActivity.class);
        Finger.tap(call.findViewById(R.id.rlv_end_call));
        Finger.waitFor(() -> !(Finger.top() instanceof CallActivity) && !FizzCall.hasInstance());
    }

    /** The names the call history's rows show, top down. */
    private static List<String> history() throws Exception {
        RecyclerView list = (RecyclerView) Finger.top().findViewById(R.id.chathistory_recyclerview);
        List<String> names = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_call_name)).getText().toString());
        }
        return names;
    }

    /** The call history row (li_call_child) that shows this name. */
    private static View rowOf(String name) {
        View v = Finger.find(name);
        while (v.getId() != R.id.li_call_child) v = (View) v.getParent();
        return v;
    }

}
