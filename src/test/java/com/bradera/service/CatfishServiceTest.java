package com.bradera.service;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The background service as the app runs it: Bradera starts and binds CatfishService, which loads
 * its settings from the stand-in server, opens the push channel and fetches messages when pushed.
 */
@RunWith(BraderaTestRunner.class)
@Config(application = Application.class)
public class CatfishServiceTest {

    private Session s;

    @Before
    public void setUp() {
        // the host binds the app's services for real, as Android does
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    /** Bradera starts and binds the service; the service takes the stand-in's settings and subscribes to push. */
    @Test
    public void braderaStartsServiceWhichLoadsSettingsAndOpensPush() throws Exception {
        String[] user = StandInServer.register("+628110000101");
        s = new Session(user);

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
        s = new Session(me);
        startBradera();
        waitFor(() -> StandInServer.output().contains("PUSH subscribe " + me[0]));

        CatfishService service = CatfishService.getServiceInstance();
        s.addFriend(sender[0], "Sender");

        String text = "hello through push " + System.nanoTime();
        assertTrue(s.api.sendMessage(s.host(), sender[0], me[0], text,
                CatfishRESTAPI.uniqueMonotonicSequence()).hasSuccess());

        waitFor(() -> storedMessageFrom(service, sender[0], text));
        assertTrue(StandInServer.output().stream().anyMatch(l -> l.contains("/getmsgtrz")));
    }

    // ---- the host: Android's part in starting the service ----

    private void startBradera() throws Exception {
        s.bradera();
        waitFor(() -> CatfishService.getServiceInstance() != null);
        Intent started = shadowOf(s.app).getNextStartedService();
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
}
