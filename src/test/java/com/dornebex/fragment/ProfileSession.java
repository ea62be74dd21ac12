package com.dornebex.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.bradera.Host;
import com.bradera.StandInServer;
import com.bradera.base.Bradera;
import com.bradera.base.Callback;
import com.bradera.base.IBradera;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test host for the profile and friend screens: two users registered at the stand-in server, the app
 * signed in as the first with CatfishService served and Bradera started; {@link #befriend} makes the
 * second a friend (the friend asks through CatfishRESTAPI, the app accepts).
 */
final class ProfileSession {
    final Application app = RuntimeEnvironment.getApplication();
    final CatfishRESTAPI api = new CatfishRESTAPI();
    final String server;
    final String[] me;
    final String[] friend;
    Bradera bradera;

    ProfileSession(String myPhone, String friendPhone) throws Exception {
        StandInServer.start();
        // a service an earlier test left running is stopped first, and a mailbox fetch it left unfinished let go
        if (CatfishService.getServiceInstance() != null) CatfishService.getServiceInstance().onDestroy();
        CatfishService.releaseGetMessagesLock();
        server = CatfishService.getRegistrationServer();
        me = StandInServer.register(myPhone);
        friend = StandInServer.register(friendPhone);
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
    }

    /** The friend asks to be a friend; the app accepts. */
    ProfileSession befriend() throws Exception {
        assertTrue(api.sendRequestFriend(server, friend[0], me[0], "").hasSuccess());
        AtomicBoolean accepted = new AtomicBoolean();
        bradera.userAcceptFriend(friend[0], 0L, new Callback.AcceptFriendCallback() {
            public void onData(int n) { accepted.set(true); }
            public void onSuccess() { accepted.set(true); }
            public void onError() { }
        });
        waitFor(accepted::get);
        return this;
    }

    void stop() {
        if (bradera != null) bradera.destroy();
        ShadowLooper.idleMainLooper();
        CatfishService service = CatfishService.getServiceInstance();
        if (service != null) service.onDestroy();
        // a mailbox fetch the stopped service had queued never ends: its lock is let go for the next test
        CatfishService.releaseGetMessagesLock();
    }

    /** Lays a view tree out on a screen tall enough for every row, so lists bind all their rows. */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
