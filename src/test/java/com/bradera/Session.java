package com.bradera;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.bradera.base.Bradera;
import com.bradera.base.Callback;
import com.bradera.base.IBradera;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.FizzlinkDataStorage;
import com.bradera.service.FriendListDataStorage;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * A test's user of the app: registered at the stand-in server and signed in as the registration screens leave it;
 * {@link #serve} has CatfishService served and started as the system does, {@link #start} also Bradera started as a
 * screen starts it. Friends are played through {@link #api}. {@link #stop} ends it all after each test.
 */
public final class Session {
    private static Session current;
    public final Application app = RuntimeEnvironment.getApplication();
    public final CatfishRESTAPI api = new CatfishRESTAPI();
    public final String server = CatfishService.getRegistrationServer();
    public final String[] me;
    public Bradera bradera;
    private boolean started;

    /** Registered by phone, with the name and phone number the start screens leave on the phone. */
    public Session(String phone) {
        this(StandInServer.register(phone));
        new CatfishPreferences(app).edit().putString("phone_number", phone)
                .putString("name", "User " + phone.substring(phone.length() - 4))
                .putString("username", "User " + phone.substring(phone.length() - 4)).commit();   // as the set-profile page's save leaves it (CatfishUIBinder.setUserName)
    }

    public Session(String[] me) {
        StandInServer.start();
        stop();   // a service an earlier test left running
        current = this;
        this.me = me;
        // the fizzlink database helper is static: made with an earlier test's context it opens that test's file
        ReflectionHelpers.setStaticField(FizzlinkDataStorage.class, "mDBHelper", null);
        new CatfishPreferences(app).edit().putString("userpin", me[0]).putString("session_key", me[1])
                .putInt("cfid_loginstate", 100).putBoolean("cfid_profile_complete", true).putBoolean("done_maintutorial", true).commit();
    }

    /** CatfishService served and started, each friend pin in the friend list. */
    public Session serve(String... friends) throws Exception {
        Host.serve("com.bradera.service.CatfishService", "com.bradera.service.UISERVICE")
                .onStartCommand(new Intent("com.bradera.service.CLIENTSERVICE"), 0, 1);
        for (String pin : friends) addFriend(pin, "Friend");
        return this;
    }

    /** Served, and Bradera started as a screen starts it: it has said so, and the service has subscribed to push. */
    public Session start(String... friends) throws Exception {
        serve(friends);
        bradera().start();
        waitFor(() -> started && StandInServer.output().contains("PUSH subscribe " + me[0]));
        return this;
    }

    /** Bradera as a screen makes it: it binds CatfishService. */
    public Bradera bradera() {
        return bradera = new Bradera(app, new IBradera() {
            public void onBraderaStarted() { started = true; }
            public void onBraderaStopped() { }
            public void onRegisterProgress() { }
            public boolean onSignalEvent(Signal signal) { return false; }
        });
    }

    /** A friend of the user, as the friend list holds one. */
    public void addFriend(String pin, String name) {
        CatfishMessageObject friend = CatfishMessageObject.obtain();
        friend.userpin = me[0];
        friend.senderpin = pin;
        friend.recipient = pin;
        friend.username = name;
        assertTrue(new FriendListDataStorage(CatfishService.getServiceInstance()).addNewFriend(friend));
    }

    /** The friend asks to be a friend; the app accepts (through its own Bradera, or one made here once the app runs). */
    public Session befriend(String[] friend) throws Exception {
        if (bradera == null) {   // the app started by Finger.launch: a Bradera of its own, as a screen makes one
            bradera().start();
            waitFor(() -> started);
        }
        assertTrue(api.sendRequestFriend(server, friend[0], me[0], "").hasSuccess());
        boolean[] accepted = new boolean[1];
        bradera.userAcceptFriend(friend[0], 0L, new Callback.AcceptFriendCallback() {
            public void onData(int n) { accepted[0] = true; }
            public void onSuccess() { accepted[0] = true; }
            public void onError() { }
        });
        waitFor(() -> accepted[0]);
        FriendListDataStorage friends = new FriendListDataStorage(CatfishService.getServiceInstance());
        waitFor(() -> { String name = friends.getFriendAlias(friend[0]); return name != null && !name.isEmpty(); });   // the accept's commit: the friend's profile filed
        return this;
    }

    public String host() {
        return CatfishService.getCurrentServerHost();
    }

    /** Whether a message from sender with this text is in owner's mailbox at the server. */
    public boolean mailboxHas(String owner, String sender, String text) {
        CatfishRESTAPI.CatfishResult r = api.getMessagesWithRdcounter(host(), owner, 0);
        return r.messages != null && r.messages.stream().anyMatch(m -> sender.equals(m.senderpin) && text.equals(m.message));
    }

    /** Bradera unbound, the service destroyed, and a mailbox fetch it had queued (it never ends) let go for the next test. */
    public static void stop() {
        if (current != null && current.bradera != null) current.bradera.destroy();
        current = null;
        ShadowLooper.idleMainLooper();
        CatfishService service = CatfishService.getServiceInstance();
        if (service != null) service.onDestroy();
        CatfishService.releaseGetMessagesLock();
    }

    /** The storages that keep their database (helper or opened database) in statics, as one process does. */
    private static final String[] STORAGES = { "channel.ChannelDataStorage", "fif.FifDataStorage", "media.CatfishMediaStorage",
            "svcpersistent.TaskDataStorage", "sticker.StickerDataStorage", "sticker.StickernewDataStorage", "service.FizzlinkDataStorage",
            "service.CatfishDataStorage", "service.FriendListDataStorage", "service.ServerMessageDataStorage",
            "service.CatfishGeneralStorage", "pool.PoolDataStorage", "objectcomment.ObjectCommentDataStorage" };

    /**
     * A new install on another phone, in a new process: the app stopped, its preferences and databases gone (the
     * storages' static databases with them), the PIN manager at its initial state; the launcher starts it again.
     */
    public static void newInstall() throws Exception {
        stop();
        Application app = RuntimeEnvironment.getApplication();
        String[] prefs = new java.io.File(app.getApplicationInfo().dataDir, "shared_prefs").list();
        for (String f : prefs == null ? new String[0] : prefs) app.getSharedPreferences(f.replaceAll("\\.xml$", ""), 0).edit().clear().commit();
        for (String c : STORAGES) {
            for (java.lang.reflect.Field f : Class.forName("com.bradera." + c).getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && (android.database.sqlite.SQLiteOpenHelper.class.isAssignableFrom(f.getType())
                        || f.getType() == android.database.sqlite.SQLiteDatabase.class)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        for (String db : app.databaseList()) app.deleteDatabase(db);
        ReflectionHelpers.setStaticField(com.bradera.service.AuthManagerV3.class, "mPinManState", com.bradera.service.AuthManagerV3.PINMAN_STATE_INIT);
    }

    /** Lays a view tree out on a screen tall enough for every row, so lists bind all their rows. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);   // the phone's clock goes on meanwhile: the app's delayed tasks run
            Thread.sleep(50);
        }
    }
}
