package com.dornebex.conversation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.model.Message;
import com.bradera.model.User;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.util.AlbusAudioRecorder;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * What a user sends and gets in a 1:1 conversation besides text (ChatGroupConvActivity with
 * ChatConvListFragment and its bottom bar), the friend played through CatfishRESTAPI.
 */
@RunWith(BraderaTestRunner.class)
public class ChatMediaTest {
    private Session s;
    private ActivityController<ChatGroupConvActivity> screen;
    private ChatGroupConvActivity a;

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        if (screen != null) screen.pause().stop().destroy();
        Session.stop();
    }

    /** A long press on the friend's message, "quote" in its menu, then the typed reply goes out as a quote of it. */
    @Test
    public void replyQuotesTheMessage() throws Exception {
        String[] friend = open("+628124000701", "+628124000702");
        String hello = "hello " + System.nanoTime();
        assertTrue(s.api.sendMessage(s.host(), friend[0], s.me[0], hello, System.currentTimeMillis()).hasSuccess());
        row(hello).performLongClick();
        dialogView("LONG_CLICK_ITEM_CHAT").findViewById(R.id.tv_chooser2).performClick();
        String reply = "reply " + System.nanoTime();
        ((EditText) a.findViewById(R.id.et_message)).setText(reply);
        a.findViewById(R.id.ib_send_msg).performClick();
        Session.waitFor(() -> {
            CatfishMessageObject m = received(friend[0], CatfishRESTAPI.MessageType.QUOTE);
            return m != null && m.message.contains(reply) && m.message.contains(hello);
        });
    }

    /** A photo picked from the device storage through the attach panel's gallery, sent with a caption; the friend downloads it. */
    @Test
    public void photoWithCaptionIsSent() throws Exception {
        String[] friend = open("+628124000711", "+628124000712");
        byte[] photo = ("photo " + System.nanoTime()).getBytes("UTF-8");
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.jpg");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), photo);
        attach(1);
        pickedFile(file);
        String caption = "caption " + System.nanoTime();
        ((EditText) a.findViewById(R.id.et_message)).setText(caption);
        a.findViewById(R.id.ib_send_msg).performClick();
        CatfishMessageObject[] m = new CatfishMessageObject[1];
        Session.waitFor(() -> (m[0] = received(friend[0], CatfishRESTAPI.MessageType.DATASEND_WCOMMENT)) != null);
        JSONObject sent = new JSONObject(m[0].message);
        assertEquals(caption, sent.getString("message"));
        assertEquals("beach.jpg", sent.getString("name"));
        assertArrayEquals(photo, download(friend[0], sent.getString("slink"), photo.length));
    }

    /**
     * With the field empty the send button records a voice note; its send button uploads it and the friend gets it.
     * The microphone is a device: Robolectric's MediaRecorder writes nothing, so the test writes the sound to the file
     * the code gave the recorder.
     */
    @Test
    public void voiceNoteIsSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String[] friend = open("+628124000741", "+628124000742");
        ((EditText) a.findViewById(R.id.et_message)).setText("");
        a.findViewById(R.id.ib_send_msg).performClick();
        ShadowLooper.idleMainLooper();
        Dialog recording = ShadowDialog.getLatestDialog();
        AlbusAudioRecorder recorder = ReflectionHelpers.getField(a.findViewById(R.id.bottom_bar), "mAudioRecorder");
        byte[] sound = ("#!AMR\n" + System.nanoTime()).getBytes("UTF-8");
        Files.write(new File(recorder.getAudioPath()).toPath(), sound);
        recording.findViewById(R.id.ib_voice_send).performClick();
        CatfishMessageObject[] m = new CatfishMessageObject[1];
        Session.waitFor(() -> (m[0] = received(friend[0], CatfishRESTAPI.MessageType.DATASEND_WCOMMENT)) != null);
        JSONObject sent = new JSONObject(m[0].message);
        assertEquals("voice", sent.getString("tipe"));
        assertArrayEquals(sound, download(friend[0], sent.getString("slink"), sound.length));
    }

    /** "Delete" in a message's long-press menu takes it out of the conversation. */
    @Test
    public void messageIsDeleted() throws Exception {
        String[] friend = open("+628124000751", "+628124000752");
        String hello = "hello " + System.nanoTime();
        assertTrue(s.api.sendMessage(s.host(), friend[0], s.me[0], hello, System.currentTimeMillis()).hasSuccess());
        row(hello).performLongClick();
        dialogView("LONG_CLICK_ITEM_CHAT").findViewById(R.id.tv_chooser4).performClick();
        Session.waitFor(() -> shown(hello) == null);
    }

    /** A message the server refused is marked failed; "resend" in its long-press menu sends it to the server again, and it shows once. */
    @Test
    public void failedMessageIsResent() throws Exception {
        openWith(new String[] { "9" + System.nanoTime() % 100000000L }, "+628124000762");   // a friend the server has no account for
        String text = "resent " + System.nanoTime();
        ((EditText) a.findViewById(R.id.et_message)).setText(text);
        a.findViewById(R.id.ib_send_msg).performClick();
        Session.waitFor(() -> shown(text) != null
                && ((Message) shown(text)).getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.DROP.ordinal());
        row(text).performLongClick();
        dialogView("LONG_CLICK_ITEM_CHAT").findViewById(R.id.text_view13).performClick();
        Session.waitFor(() -> StandInServer.output().stream().filter(l -> l.contains("/sendmessage") && l.contains("m=" + text)).count() == 2);
        Session.waitFor(() -> count(text) == 1);
    }

    /** A word typed into the toolbar's search finds the friend's message that has it, and the list marks it. */
    @Test
    public void searchFindsTheMessage() throws Exception {
        String[] friend = open("+628124000771", "+628124000772");
        String word = "needle" + System.nanoTime();
        String[] texts = { "first " + System.nanoTime(), "a " + word + " here", "last " + System.nanoTime() };
        for (String t : texts) {
            assertTrue(s.api.sendMessage(s.host(), friend[0], s.me[0], t, System.currentTimeMillis()).hasSuccess());
            Session.waitFor(() -> shown(t) != null);
        }
        MenuItem search = shadowOf(a).getOptionsMenu().findItem(R.id.action_search);
        search.expandActionView();
        EditText field = (EditText) search.getActionView().findViewById(R.id.et_search_chat);
        field.setText(word);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(((Message) shown(texts[1])).isHighlighted());
    }

    /** The attach panel of the bottom bar, and in it the entry with this id. */
    private void attach(long item) {
        a.findViewById(R.id.ib_attach).performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_attachment);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItemId(i) == item) grid.performItemClick(null, i, item);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The picker the screen started answers with this file. */
    private void pickedFile(File file) {
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(pick);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }

    /** A friend registered, the user signed in with the friend in the list, and the conversation opened. */
    private String[] open(String friendPhone, String myPhone) throws Exception {
        return openWith(StandInServer.register(friendPhone), myPhone);
    }

    /** The conversation with a friend of this id opened by the user signed in with this phone. */
    private String[] openWith(String[] friend, String myPhone) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        s = new Session(myPhone).start();
        s.addFriend(friend[0], "Friend");
        Intent open = new Intent(s.app, ChatGroupConvActivity.class)
                .putExtra("page", 1).putExtra("friendid", friend[0]).putExtra("name", "Friend");
        screen = Robolectric.buildActivity(ChatGroupConvActivity.class, open).setup();
        ShadowLooper.idleMainLooper();
        a = screen.get();
        return friend;
    }

    /** The list row that shows the message with this text, once it is there. */
    private View row(String text) throws Exception {
        ListView list = (ListView) a.findViewById(android.R.id.list);
        View[] found = new View[1];
        Session.waitFor(() -> {
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                Object o = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                if (o instanceof Message && text.equals(((Message) o).getText())) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The message with this text in the conversation's list. */
    private Object shown(String text) {
        ListView list = (ListView) a.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof Message && text.equals(((Message) o).getText())) return o;
        }
        return null;
    }

    /** How many messages with this text the conversation's list has. */
    private int count(String text) {
        ListView list = (ListView) a.findViewById(android.R.id.list);
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof Message && text.equals(((Message) o).getText())) n++;
        }
        return n;
    }

    /** The view of the dialog the screen shows under this tag. */
    private View dialogView(String tag) throws Exception {
        Session.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        ShadowLooper.idleMainLooper();
        assertNotNull(d.getView());
        return d.getView();
    }

    /** The bytes a user gets through a short link. */
    private byte[] download(String user, String slink, int size) throws Exception {
        File got = File.createTempFile("got", ".bin");
        try (FileOutputStream os = new FileOutputStream(got)) {
            assertTrue(s.api.downloadSLinkDataChunk(s.host(), user, slink, 0, size - 1, os, false).hasSuccess());
        }
        return Files.readAllBytes(got.toPath());
    }

    /** The last message of this type from the user in owner's mailbox at the server. */
    private CatfishMessageObject received(String owner, CatfishRESTAPI.MessageType type) {
        CatfishRESTAPI.CatfishResult r = s.api.getMessagesWithRdcounter(s.host(), owner, 0);
        CatfishMessageObject last = null;
        if (r.messages != null) {
            for (CatfishMessageObject m : r.messages) {
                if (s.me[0].equals(m.senderpin) && m.messagetype == type) last = m;
            }
        }
        return last;
    }
}
