package com.dornebex.conversation;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.service.CatfishDataStorage;
import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * A chat with someone who is not a friend, opened as the profile dialog's "start chat" opens it
 * (ChatGroupConvActivity with "notfriend"): the typed text reaches them and is kept in the app's
 * conversation with them.
 */
@RunWith(BraderaTestRunner.class)
public class StrangerMessageTest {
    private Session s;
    private ActivityController<ChatGroupConvActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        Session.stop();
    }

    @Test
    public void typedTextReachesTheStranger() throws Exception {
        String[] stranger = StandInServer.register("+628120000721");
        s = new Session("+628120000722").start();

        Intent open = new Intent(s.app, ChatGroupConvActivity.class).putExtra("page", 1).putExtra("identity", 62)
                .putExtra("name", "Stranger").putExtra("friendid", stranger[0]).putExtra("notfriend", true);
        screen = Robolectric.buildActivity(ChatGroupConvActivity.class, open).setup();
        ShadowLooper.idleMainLooper();
        ChatGroupConvActivity a = screen.get();

        String text = "hello stranger " + System.nanoTime();
        ((EditText) a.findViewById(R.id.et_message)).setText(text);
        a.findViewById(R.id.ib_send_msg).performClick();
        Session.waitFor(() -> s.mailboxHas(stranger[0], s.me[0], text));
        Session.waitFor(() -> {
            Cursor c = new CatfishDataStorage(s.app).getNicMessageConv("nm:" + s.me[0] + ":" + stranger[0]);
            try {
                while (c.moveToNext()) if (text.equals(c.getString(c.getColumnIndex("message")))) return true;
                return false;
            } finally {
                c.close();
            }
        });
    }
}
