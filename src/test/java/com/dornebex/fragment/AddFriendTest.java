package com.dornebex.fragment;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.base.Callback;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Adding a friend by id as NicProfileDialog does it: the id is looked up (Bradera.checkUserIDType),
 * then the request is sent (Bradera.userRequestAddFriend). The other user, played through
 * CatfishRESTAPI, accepts, and the app has a new friend. An id nobody has is refused at the lookup.
 */
@RunWith(BraderaTestRunner.class)
@Config(application = Application.class)
public class AddFriendTest {

    private Session s;

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void friendAddedByIdAcceptsAndIsAFriend() throws Exception {
        String[] me = StandInServer.register("+628110000401");
        String[] other = StandInServer.register("+628110000402");
        s = new Session(me).start();

        String found = lookUp(other[0]);
        assertEquals(other[0].toUpperCase(), found.toUpperCase());
        int before = StandInServer.output().size();
        s.bradera.userRequestAddFriend(found, new Callback() {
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
        String[] me = StandInServer.register("+628110000403");
        s = new Session(me).start();

        AtomicBoolean refused = new AtomicBoolean();
        s.bradera.checkUserIDType("NOSUCHID", new Callback.FetchStringObjectCallback() {
            public void onData(String id) { fail("an unknown id was found: " + id); }
            public void onSuccess() { }
            public void onError() { refused.set(true); }
        });
        waitFor(refused::get);
    }

    private String lookUp(String id) throws Exception {
        AtomicReference<String> found = new AtomicReference<>();
        s.bradera.checkUserIDType(id, new Callback.FetchStringObjectCallback() {
            public void onData(String strId) { found.set(strId); }
            public void onSuccess() { }
            public void onError() { fail("not found: " + id); }
        });
        waitFor(() -> found.get() != null);
        return found.get();
    }

    private List<User> friends() throws Exception {
        AtomicReference<List<User>> list = new AtomicReference<>();
        s.bradera.userFetchFriends(new Callback.UserFetchFriendsCallback() {
            public void onData(List<User> friends) { list.set(friends); }
            public void onSuccess() { }
            public void onError() { }
        });
        waitFor(() -> list.get() != null);
        return list.get();
    }
}
