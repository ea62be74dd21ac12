package com.dornebex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradera.BraderaTestRunner;
import com.bradera.Host;
import com.bradera.StandInServer;
import com.bradera.base.Bradera;
import com.bradera.base.Callback;
import com.bradera.base.IBradera;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.ProfileFriendActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The friends page (AlbusMainActivity page 5, FriendListNewFragment): an accepted friend is listed; a tap
 * on the row opens the friend's profile, the group header folds the group section, the invitation
 * header opens the invitations page.
 */
@RunWith(BraderaTestRunner.class)
public class FriendListScreenTest {

    private Bradera bradera;

    @After
    public void tearDown() {
        if (bradera != null) bradera.destroy();
        CatfishService service = CatfishService.getServiceInstance();
        if (service != null) service.onDestroy();
        // a mailbox fetch the stopped service had queued never ends: its lock is let go for the next test
        CatfishService.releaseGetMessagesLock();
    }

    @Test
    public void friendRowOpensProfile() throws Exception {
        StandInServer.start();
        // a service an earlier test left running is stopped first
        if (CatfishService.getServiceInstance() != null) CatfishService.getServiceInstance().onDestroy();
        Application app = RuntimeEnvironment.getApplication();
        String[] me = StandInServer.register("+628110000501");
        String[] friend = StandInServer.register("+628110000502");
        CatfishRESTAPI api = new CatfishRESTAPI();
        String server = CatfishService.getRegistrationServer();
        assertTrue(api.sendRequestFriend(server, friend[0], me[0], "").hasSuccess());

        new CatfishPreferences(app).edit().putString("userpin", me[0]).putString("session_key", me[1])
                .putInt("cfid_loginstate", 100).putBoolean("cfid_profile_complete", true).putBoolean("done_maintutorial", true).commit();
        CatfishService service = (CatfishService) Host.serve("com.bradera.service.CatfishService", "com.bradera.service.UISERVICE");
        service.onStartCommand(new Intent("com.bradera.service.CLIENTSERVICE"), 0, 1);
        AtomicBoolean started = new AtomicBoolean();
        bradera = new Bradera(app, new IBradera() {
            public void onBraderaStarted() { started.set(true); }
            public void onBraderaStopped() { }
            public void onRegisterProgress() { }
            public boolean onSignalEvent(Signal signal) { return false; }
        });
        bradera.start();
        waitFor(started::get);
        AtomicBoolean accepted = new AtomicBoolean();
        bradera.userAcceptFriend(friend[0], 0L, new Callback.AcceptFriendCallback() {
            public void onData(int n) { accepted.set(true); }
            public void onSuccess() { accepted.set(true); }
            public void onError() { }
        });
        waitFor(accepted::get);

        AlbusMainActivity main = Robolectric.buildActivity(AlbusMainActivity.class, new Intent(app, AlbusMainActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        main.setFragment(5);
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        assertNotNull(list);
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return row(list, R.id.llItem) != null;
        });
        // a tap on the friend's row opens that friend's profile (other rows may hold friends of earlier tests)
        boolean opened = false;
        for (int i = 0; i < list.getChildCount() && !opened; i++) {
            View item = list.getChildAt(i).findViewById(R.id.llItem);
            if (item == null) continue;
            item.performClick();
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(ProfileFriendActivity.class.getName(), next.getComponent().getClassName());
            opened = friend[0].equalsIgnoreCase(next.getStringExtra("id"));
        }
        assertTrue(opened);
        // the group header folds the group section (changeRefresh)
        row(list, R.id.llContainer).performClick();
        ShadowLooper.idleMainLooper();
        // the invitation header opens the invitations page
        row(list, R.id.llNotif).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(InvitationFragment.TAG));
    }

    /** The first shown row's view with this id. */
    static View row(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
