package com.dornebex.channel;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.model.Message;
import com.dornebex.R;
import com.dornebex.activity.ChannelViewerActivity;
import com.dornebex.activity.ChatGroupConvActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Reading a channel: the official conversation, opened as the channel's profile opens it right after
 * subscribing, fetches the channel's messages from the channel server and lists them; ChannelViewerActivity,
 * opened on one of them as a tap on it opens it, shows its text.
 */
@RunWith(BraderaTestRunner.class)
public class ChannelPostsTest {
    private ChannelWorld w;
    private ActivityController<ChatGroupConvActivity> chat;
    private ActivityController<ChannelViewerActivity> viewer;

    @After
    public void tearDown() {
        if (viewer != null) viewer.pause().stop().destroy();
        if (chat != null) chat.pause().stop().destroy();
        Session.stop();
    }

    @Test
    public void postsAreListedAndOpenInTheViewer() throws Exception {
        w = new ChannelWorld();
        String[] me = StandInServer.register("+628170000201");
        String city = w.channel("+628170000202", "citynews", "City News", "the city today");
        w.post(city, 1000, "Bridge opens today");
        w.post(city, 2000, "Rain expected tomorrow");
        assertTrue(w.api.channelSubscribe(w.server(), me[0], city).hasSuccess());
        new Session(me).serve();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatGroupConvActivity.class).putExtra("page", 1)
                .putExtra("identity", 1).putExtra("isofficial", true).putExtra("name", "City News").putExtra("friendid", city)
                .putExtra("from_subscription", true);
        chat = Robolectric.buildActivity(ChatGroupConvActivity.class, open).setup();
        ListView list = (ListView) chat.get().findViewById(android.R.id.list);
        Session.waitFor(() -> position(list, "Bridge opens today") >= 0 && position(list, "Rain expected tomorrow") >= 0);

        // the viewer as a tap on a message opens it (ChatConvInitialization.startChannelViewer)
        Message post = (Message) list.getAdapter().getItem(position(list, "Rain expected tomorrow"));
        Intent shown = new Intent(RuntimeEnvironment.getApplication(), ChannelViewerActivity.class).putExtra("details", 0)
                .putExtra("name", "City News").putExtra("id", city).putExtra("sequence", post.getSequence())
                .putExtra("timestamp", post.getTimeStamp()).putExtra("type", post.getDataType());
        viewer = Robolectric.buildActivity(ChannelViewerActivity.class, shown).setup();
        Session.waitFor(() -> shows(viewer.get().getWindow().getDecorView(), "Rain expected tomorrow"));
    }

    private static int position(ListView list, String text) {
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof Message && ((Message) o).getText() != null && ((Message) o).getText().contains(text)) return i;
        }
        return -1;
    }

    /** Whether a shown text view of this view tree shows the text. */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
