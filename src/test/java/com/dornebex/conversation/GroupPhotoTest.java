package com.dornebex.conversation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.service.CatfishMessageObject;
import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * A photo picked through the attach panel of a group conversation (ChatGroupConvActivity, page 2)
 * and sent with a caption: it goes to the group, and another member downloads it by the link the message carries.
 */
@RunWith(BraderaTestRunner.class)
public class GroupPhotoTest {
    private Session s;
    private ActivityController<ChatGroupConvActivity> screen;

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        if (screen != null) screen.pause().stop().destroy();
        Session.stop();
    }

    @Test
    public void photoWithCaptionGoesToTheGroup() throws Exception {
        String[] owner = StandInServer.register("+628120001801");
        String[] other = StandInServer.register("+628120001802");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        s = new Session("+628120001803").start();
        s.addFriend(owner[0], "Owner");
        long seq = System.currentTimeMillis();
        assertTrue(s.api.conferenceCreate(s.host(), owner[0], "Owner", s.me[0] + "," + other[0], "Photos", seq, "about")
                .hasSuccess());
        Intent open = new Intent(s.app, ChatGroupConvActivity.class)
                .putExtra("page", 2).putExtra("id", owner[0] + ":" + seq).putExtra("name", "Photos");
        screen = Robolectric.buildActivity(ChatGroupConvActivity.class, open).setup();
        ShadowLooper.idleMainLooper();
        ChatGroupConvActivity a = screen.get();

        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/party.jpg");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("photo " + System.nanoTime()).getBytes("UTF-8"));
        a.findViewById(R.id.ib_attach).performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_attachment);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItemId(i) == 1) grid.performItemClick(null, i, 1);
        }
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(pick);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
        String caption = "caption " + System.nanoTime();
        ((EditText) a.findViewById(R.id.et_message)).setText(caption);
        a.findViewById(R.id.ib_send_msg).performClick();

        Session.waitFor(() -> {
            for (String l : StandInServer.output()) if (l.contains("POST /cfrc_sendmessage") && l.contains(caption) && l.contains("-> 200")) return true;
            return false;
        });
        CatfishMessageObject got = null;
        for (CatfishMessageObject m : s.api.conferenceGetMessages(s.host(), other[0], owner[0], seq, 0).messages)
            if (s.me[0].equals(m.senderpin) && m.message.startsWith("file:party.jpg:" + caption + ":")) got = m;
        assertNotNull(got);
        File fetched = File.createTempFile("got", ".jpg");
        try (FileOutputStream os = new FileOutputStream(fetched)) {
            String slink = got.message.substring(got.message.lastIndexOf(':') + 1);
            assertTrue(s.api.downloadSLinkDataChunk(s.host(), other[0], slink, 0, (int) file.length() - 1, os, false).hasSuccess());
        }
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(fetched.toPath()));
    }
}
