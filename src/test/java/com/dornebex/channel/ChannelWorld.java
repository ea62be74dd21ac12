package com.dornebex.channel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradera.Host;
import com.bradera.StandInServer;
import com.bradera.channel.ChannelExecutor;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test host for the channel tests: users registered at the stand-in server, channels put in the channel
 * server's catalogue and given messages by their owners through the channel datastorage, and the app signed
 * in as one user with CatfishService served and started.
 */
final class ChannelWorld {
    static final String STORAGE_INSERT = CatfishRESTAPI.STORAGE_API_VERSION + CatfishRESTAPI.STORAGE_CHANNEL
            + CatfishRESTAPI.STORAGE_INSERTDATA;
    final CatfishRESTAPI api = new CatfishRESTAPI();

    ChannelWorld() {
        StandInServer.start();
        // a service an earlier test left running is stopped first
        if (CatfishService.getServiceInstance() != null) CatfishService.getServiceInstance().onDestroy();
        CatfishService.releaseGetMessagesLock();
    }

    String server() {
        return CatfishService.getChannelServer();
    }

    /** A channel: a registered account whose owner puts it in the catalogue (Channel's JSON fields). */
    String channel(String phone, String username, String name, String desc) {
        String pin = register(phone)[0];
        String json = "{\"np\":\"" + pin + "\",\"up\":\"" + username + "\",\"n\":\"" + name + "\",\"s\":\"" + desc + "\",\"t\":1}";
        assertTrue(api.storageInsertData(STORAGE_INSERT, server(), pin, json, ChannelExecutor.DATANAME_CHANNEL_LIST, pin).hasSuccess());
        return pin;
    }

    /** A text message the channel's owner posts, in the fields of the messages table (its text wrapped as channels send it). */
    void post(String channel, long sequence, String text) {
        String json = "{\"sequence\":" + sequence + ",\"datatype\":0,\"message\":{\"message\":\"" + text + "\"},\"timestamp\":" + sequence + "}";
        assertTrue(api.storageInsertData(STORAGE_INSERT, server(), channel, json, "channel_message", String.valueOf(sequence)).hasSuccess());
    }

    boolean subscribed(String user, String channel) {
        return api.channelCheckisMember(server(), user, channel).hasSuccess();
    }

    /** The app signed in as this user, its service served and started as the system does. */
    void signIn(String[] me) throws Exception {
        new CatfishPreferences(RuntimeEnvironment.getApplication()).edit().putString("userpin", me[0]).putString("session_key", me[1])
                .putInt("cfid_loginstate", 100).putBoolean("cfid_profile_complete", true).putBoolean("done_maintutorial", true).commit();
        CatfishService service = (CatfishService) Host.serve("com.bradera.service.CatfishService", "com.bradera.service.UISERVICE");
        service.onStartCommand(new Intent("com.bradera.service.CLIENTSERVICE"), 0, 1);
    }

    void stop() {
        ShadowLooper.idleMainLooper();
        CatfishService service = CatfishService.getServiceInstance();
        if (service != null) service.onDestroy();
        CatfishService.releaseGetMessagesLock();
    }

    static String[] register(String phone) {
        return StandInServer.register(phone);
    }

    /** The list laid out on a phone-sized screen. */
    static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The shown row of the recycler view whose view textId shows this text, or null. */
    static View row(RecyclerView list, int textId, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View t = list.getChildAt(i).findViewById(textId);
            if (t instanceof android.widget.TextView && text.equals(((android.widget.TextView) t).getText().toString())) return list.getChildAt(i);
        }
        return null;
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
