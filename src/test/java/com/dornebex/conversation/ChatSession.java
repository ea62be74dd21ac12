package com.dornebex.conversation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bradera.StandInServer;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.FriendListDataStorage;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test host for the chat tests: users registered at the stand-in server as the registration screens
 * leave them, the app signed in as one of them, and Bradera bound to CatfishService and started as a
 * conversation screen does in onResume. Friends are played through CatfishRESTAPI.
 */
final class ChatSession {
    final Application app = RuntimeEnvironment.getApplication();
    final CatfishRESTAPI api = new CatfishRESTAPI();
    final String[] me;
    Bradera bradera;

    ChatSession(String phone) {
        StandInServer.start();
        System.setProperty("robolectric.bindRealServices", "true");
        me = register(phone);
        new CatfishPreferences(app).edit().putString("userpin", me[0]).putString("session_key", me[1])
                .putInt("cfid_loginstate", 100).commit();
    }

    /** Bradera binds and starts CatfishService, which subscribes to push; then the screen's start(). */
    ChatSession start() throws Exception {
        bradera = new Bradera(app, new IBradera() {
            public void onBraderaStarted() { }
            public void onBraderaStopped() { }
            public void onRegisterProgress() { }
            public boolean onSignalEvent(Signal signal) { return false; }
        });
        waitFor(() -> CatfishService.getServiceInstance() != null);
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !"com.bradera.service.CLIENTSERVICE".equals(started.getAction())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        CatfishService.getServiceInstance().onStartCommand(started, 0, 1);
        bradera.start();
        waitFor(() -> StandInServer.output().contains("PUSH subscribe " + me[0]));
        return this;
    }

    void stop() {
        if (bradera != null) bradera.destroy();
        ShadowLooper.idleMainLooper();
        CatfishService service = CatfishService.getServiceInstance();
        if (service != null) service.onDestroy();
    }

    String host() {
        return CatfishService.getCurrentServerHost();
    }

    /** A friend of the user, as the friend list holds one. */
    void addFriend(String pin, String name) {
        CatfishMessageObject friend = CatfishMessageObject.obtain();
        friend.userpin = me[0];
        friend.senderpin = pin;
        friend.recipient = pin;
        friend.username = name;
        assertTrue(new FriendListDataStorage(CatfishService.getServiceInstance()).addNewFriend(friend));
    }

    /** Whether a message from sender with this text is in owner's mailbox at the server. */
    boolean mailboxHas(String owner, String sender, String text) {
        CatfishRESTAPI.CatfishResult r = api.getMessagesWithRdcounter(host(), owner, 0);
        if (r.messages == null) return false;
        for (CatfishMessageObject m : r.messages) {
            if (sender.equals(m.senderpin) && text.equals(m.message)) return true;
        }
        return false;
    }

    static String[] register(String phone) {
        return StandInServer.register(phone);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
