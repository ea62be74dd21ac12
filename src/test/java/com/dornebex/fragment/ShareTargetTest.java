package com.dornebex.fragment;

import static com.bradera.Session.waitFor;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI;
import com.dornebex.R;
import com.dornebex.activity.SendsToActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text or a file shared from another app (ACTION_SEND) opens the friend picker; the friend ticked and sent to
 * gets it in the mailbox at the server.
 */
@RunWith(BraderaTestRunner.class)
public class ShareTargetTest {

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void sharedTextReachesAFriend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] friend = StandInServer.register("+628110000921");
        String[] me = StandInServer.register("+628110000922");
        Session s = new Session(me).serve(friend[0]);

        String text = "Look at this " + System.nanoTime();
        SendsToActivity activity = Robolectric.buildActivity(SendsToActivity.class, new Intent(Intent.ACTION_SEND)
                .setClass(app, SendsToActivity.class).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)).setup().get();
        SelectFriendsFragment picker = (SelectFriendsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
        waitFor(() -> tick(picker.getListAdapter(), picker, friend[0]));
        activity.findViewById(R.id.btnAction).performClick();

        waitFor(() -> s.mailboxHas(friend[0], me[0], text));
    }

    @Test
    public void sharedFileReachesAFriend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] friend = StandInServer.register("+628110000923");
        String[] me = StandInServer.register("+628110000924");
        Session s = new Session(me).serve(friend[0]);

        File file = new File(app.getFilesDir(), "report" + System.nanoTime() + ".pdf");
        Files.write(file.toPath(), "a shared report".getBytes(StandardCharsets.UTF_8));
        SendsToActivity activity = Robolectric.buildActivity(SendsToActivity.class, new Intent(Intent.ACTION_SEND)
                .setClass(app, SendsToActivity.class).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)))
                .setup().get();
        SelectFriendsFragment picker = (SelectFriendsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
        waitFor(() -> tick(picker.getListAdapter(), picker, friend[0]));
        activity.findViewById(R.id.btnAction).performClick();

        waitFor(() -> {
            CatfishRESTAPI.CatfishResult r = s.api.getMessagesWithRdcounter(s.host(), friend[0], 0);
            return r.messages != null && r.messages.stream().anyMatch(m -> me[0].equals(m.senderpin)
                    && m.message != null && m.message.contains(file.getName()));
        });
    }

    /** Ticks the friend's row in the picker, once the list shows it. */
    private static boolean tick(ListAdapter list, SelectFriendsFragment picker, String pin) {
        for (int i = 0; list != null && i < list.getCount(); i++) {
            View box = list.getView(i, null, picker.getListView()).findViewById(R.id.stfd_maxwidth_cbox);
            if (box != null && pin.equals(((User) box.getTag()).getId())) return box.performClick();
        }
        return false;
    }
}
