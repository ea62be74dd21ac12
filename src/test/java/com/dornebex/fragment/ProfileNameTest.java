package com.dornebex.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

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

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The own name, saved as SetProfileNameFragment saves it (Bradera.userProfileNameUpdate); a friend,
 * played through CatfishRESTAPI, then reads the new name from the server.
 */
@RunWith(BraderaTestRunner.class)
@Config(application = Application.class)
public class ProfileNameTest {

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
    public void changedNameReachesAFriend() throws Exception {
        StandInServer.start();
        // a service an earlier test left running is stopped first
        if (CatfishService.getServiceInstance() != null) CatfishService.getServiceInstance().onDestroy();
        Application app = RuntimeEnvironment.getApplication();
        String[] me = StandInServer.register("+628110000301");
        String[] friend = StandInServer.register("+628110000302");
        CatfishRESTAPI api = new CatfishRESTAPI();
        String server = CatfishService.getRegistrationServer();
        assertTrue(api.sendRequestFriend(server, friend[0], me[0], "").hasSuccess());
        assertTrue(api.acceptFriend(server, me[0], friend[0], System.currentTimeMillis()).hasSuccess());

        new CatfishPreferences(app).edit().putString("userpin", me[0]).putString("session_key", me[1])
                .putInt("cfid_loginstate", 100).commit();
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

        String name = "Renamed " + System.nanoTime();
        bradera.userProfileNameUpdate(bradera.getUser(), name, new Callback() {
            public void onSuccess() { }
            public void onError() { }
        });

        waitFor(() -> name.equals(api.getUserProfileInfo(server, friend[0], me[0]).username));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
