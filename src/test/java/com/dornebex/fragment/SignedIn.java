package com.dornebex.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.bradera.Host;
import com.bradera.StandInServer;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.FizzlinkDataStorage;
import com.bradera.service.FriendListDataStorage;
import com.bradera.setting.CatfishPreferences;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test host for the settings, fizzlink and share tests: users registered at the stand-in server as the
 * registration screens leave them, the app signed in as one of them with its service served and started,
 * friends in its friend list. Friends are played through CatfishRESTAPI.
 */
final class SignedIn {
    static final CatfishRESTAPI api = new CatfishRESTAPI();

    private SignedIn() {
    }

    static String[] register(String phone) {
        return StandInServer.register(phone);
    }

    /** The app signed in as me, CatfishService served and started, each friend pin in the friend list. */
    static CatfishService as(String[] me, String... friends) throws Exception {
        // the fizzlink database helper is static: made with an earlier test's context it opens that test's file
        ReflectionHelpers.setStaticField(FizzlinkDataStorage.class, "mDBHelper", null);
        new CatfishPreferences(RuntimeEnvironment.getApplication()).edit().putString("userpin", me[0])
                .putString("session_key", me[1]).putInt("cfid_loginstate", 100).commit();
        CatfishService service = (CatfishService) Host.serve("com.bradera.service.CatfishService", "com.bradera.service.UISERVICE");
        service.onStartCommand(new Intent("com.bradera.service.CLIENTSERVICE"), 0, 1);
        for (String pin : friends) {
            CatfishMessageObject f = CatfishMessageObject.obtain();
            f.userpin = me[0];
            f.senderpin = pin;
            f.recipient = pin;
            f.username = "Friend";
            assertTrue(new FriendListDataStorage(service).addNewFriend(f));
        }
        return service;
    }

    /** Whether a message from sender with this text is in owner's mailbox at the server. */
    static boolean mailboxHas(String owner, String sender, String text) {
        CatfishRESTAPI.CatfishResult r = api.getMessagesWithRdcounter(CatfishService.getCurrentServerHost(), owner, 0);
        return r.messages != null && r.messages.stream().anyMatch(m -> sender.equals(m.senderpin) && text.equals(m.message));
    }

    static void stop() {
        ShadowLooper.idleMainLooper();
        CatfishService service = CatfishService.getServiceInstance();
        if (service != null) service.onDestroy();
        CatfishService.releaseGetMessagesLock();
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
