package com.dornebex.fragment;

import static org.junit.Assert.assertEquals;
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
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Adding a friend by id as NicProfileDialog does it: the id is looked up (Bradera.checkUserIDType),
 * then the request is sent (Bradera.userRequestAddFriend). The other user, played through
 * CatfishRESTAPI, accepts, and the app has a new friend. An id nobody has is refused at the lookup.
 */
@RunWith(BraderaTestRunner.class)
@Config(application = Application.class)
public class AddFriendTest {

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
    public void friendAddedByIdAcceptsAndIsAFriend() throws Exception {
        StandInServer.start();
        String[] me = StandInServer.register("+628110000401");
        String[] other = StandInServer.register("+628110000402");
        startApp(me);

        String found = lookUp(other[0]);
        assertEquals(other[0].toUpperCase(), found.toUpperCase());
        int before = StandInServer.output().size();
        bradera.userRequestAddFriend(found, new Callback() {
            public void onSuccess() { }
            public void onError() { }
        });
        waitFor(() -> StandInServer.output().stream().skip(before).anyMatch(l -> l.contains("/sendmessage")));

        CatfishRESTAPI api = new CatfishRESTAPI();
        assertTrue(api.acceptFriend(CatfishService.getRegistrationServer(), other[0], me[0], System.currentTimeMillis()).hasSuccess());

        waitFor(() -> friends().stream().anyMatch(u -> other[0].equalsIgnoreCase(u.getId())));
    }

    @Test
    public void unknownIdIsRefused() throws Exception {
        StandInServer.start();
        String[] me = StandInServer.register("+628110000403");
        startApp(me);

        AtomicBoolean refused = new AtomicBoolean();
        bradera.checkUserIDType("NOSUCHID", new Callback.FetchStringObjectCallback() {
            public void onData(String id) { fail("an unknown id was found: " + id); }
            public void onSuccess() { }
            public void onError() { refused.set(true); }
        });
        waitFor(refused::get);
    }

    private String lookUp(String id) throws Exception {
        AtomicReference<String> found = new AtomicReference<>();
        bradera.checkUserIDType(id, new Callback.FetchStringObjectCallback() {
            public void onData(String strId) { found.set(strId); }
            public void onSuccess() { }
            public void onError() { fail("not found: " + id); }
        });
        waitFor(() -> found.get() != null);
        return found.get();
    }

    private List<User> friends() throws Exception {
        AtomicReference<List<User>> list = new AtomicReference<>();
        bradera.userFetchFriends(new Callback.UserFetchFriendsCallback() {
            public void onData(List<User> friends) { list.set(friends); }
            public void onSuccess() { }
            public void onError() { }
        });
        waitFor(() -> list.get() != null);
        return list.get();
    }

    private void startApp(String[] me) throws Exception {
        // a service an earlier test left running is stopped first, and a mailbox fetch it left unfinished let go
        if (CatfishService.getServiceInstance() != null) CatfishService.getServiceInstance().onDestroy();
        CatfishService.releaseGetMessagesLock();
        Application app = RuntimeEnvironment.getApplication();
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
