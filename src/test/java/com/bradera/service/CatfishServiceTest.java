package com.bradera.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.bradera.BraderaTestRunner;
import com.bradera.StandInServer;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.signal.Signal;
import com.bradera.setting.CatfishPreferences;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The background service as the app runs it: Bradera starts and binds CatfishService, which loads
 * its settings from the stand-in server, opens the push channel and fetches messages when pushed.
 */
@RunWith(BraderaTestRunner.class)
@Config(application = Application.class)
public class CatfishServiceTest {

    private Application app;
    private Bradera bradera;

    @Before
    public void setUp() {
        StandInServer.start();
        // the host binds the app's services for real, as Android does
        System.setProperty("robolectric.bindRealServices", "true");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (bradera != null) bradera.destroy();
        ShadowLooper.idleMainLooper();
        CatfishService service = CatfishService.getServiceInstance();
        if (service != null) service.onDestroy();
    }

    /** Bradera starts and binds the service; the service takes the stand-in's settings and subscribes to push. */
    @Test
    public void braderaStartsServiceWhichLoadsSettingsAndOpensPush() throws Exception {
        String[] user = StandInServer.register("+628110000101");
        signIn(user);

        startBradera();

        assertNotNull(CatfishService.getServiceInstance());
        waitFor(() -> "127.0.0.1:8001".equals(CatfishService.getServerHost()));
        waitFor(() -> StandInServer.output().contains("PUSH subscribe " + user[0]));
    }

    /** A friend's message reaches the app through a push signal and /getmsgtrz and is stored in its database. */
    @Test
    public void pushedMessageIsFetchedAndStored() throws Exception {
        String[] sender = StandInServer.register("+628110000201");
        String[] me = StandInServer.register("+628110000202");
        signIn(me);
        startBradera();
        waitFor(() -> StandInServer.output().contains("PUSH subscribe " + me[0]));

        CatfishService service = CatfishService.getServiceInstance();
        CatfishMessageObject friend = CatfishMessageObject.obtain();
        friend.userpin = me[0];
        friend.senderpin = sender[0];
        friend.recipient = sender[0];
        friend.username = "Sender";
        assertTrue(new FriendListDataStorage(service).addNewFriend(friend));

        String text = "hello through push " + System.nanoTime();
        CatfishRESTAPI api = new CatfishRESTAPI();
        assertTrue(api.sendMessage(CatfishService.getCurrentServerHost(), sender[0], me[0], text,
                CatfishRESTAPI.uniqueMonotonicSequence()).hasSuccess());

        waitFor(() -> storedMessageFrom(service, sender[0], text));
        assertTrue(StandInServer.output().stream().anyMatch(l -> l.contains("/getmsgtrz")));
    }

    // ---- the user, as the registration screens leave it ----

    private void signIn(String[] user) {
        new CatfishPreferences(app).edit()
                .putString("userpin", user[0])
                .putString("session_key", user[1])
                .putInt("cfid_loginstate", 100)
                .commit();
    }

    // ---- the host: Android's part in starting the service ----

    private void startBradera() throws Exception {
        bradera = new Bradera(app, new IBradera() {
            public void onBraderaStarted() { }
            public void onBraderaStopped() { }
            public void onRegisterProgress() { }
            public boolean onSignalEvent(Signal signal) { return false; }
        });
        waitFor(() -> CatfishService.getServiceInstance() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.bradera.service.CLIENTSERVICE", started.getAction());
        CatfishService.getServiceInstance().onStartCommand(started, 0, 1);
    }

    private static boolean storedMessageFrom(CatfishService service, String senderpin, String text) {
        Cursor c = new CatfishDataStorage(service).getDB().query("messages", null,
                "senderpin = ? AND message = ?", new String[] { senderpin, text }, null, null, null);
        try {
            return c.getCount() == 1;
        } finally {
            c.close();
        }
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
