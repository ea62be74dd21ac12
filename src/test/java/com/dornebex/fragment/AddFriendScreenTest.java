package com.dornebex.fragment;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.dialog.NicProfileDialog;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Adding a friend from the main screen's add-friend page (AddFriendFragment, opened from the requests
 * page's phone-number row): the typed username or phone number is looked up, NicProfileDialog shows
 * the user, and its add button sends the request the other user then finds in the mailbox.
 */
@RunWith(BraderaTestRunner.class)
public class AddFriendScreenTest {

    private Session session;
    private String[] friend;

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void friendAddedByUsername() throws Exception {
        friend = StandInServer.register("+628110000652");
        session = new Session("+628110000651").start();
        String username = "zelda" + System.nanoTime() % 100000;
        assertTrue(session.api.setUserNameWithSess(session.server, friend[0], 1, "7F8C", username).hasSuccess());
        addBy(username);
    }

    @Test
    public void friendAddedByPhoneNumber() throws Exception {
        friend = StandInServer.register("+628110000654");
        session = new Session("+628110000653").start();
        addBy("+628110000654");
    }

    private void addBy(String typed) throws Exception {
        AlbusMainActivity main = Robolectric.buildActivity(AlbusMainActivity.class, new Intent(session.app, AlbusMainActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        main.setFragment(6);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.phone_number).performClick();
        ShadowLooper.idleMainLooper();
        View page = main.getSupportFragmentManager().findFragmentByTag(AddFriendFragment.TAG).getView();
        ((EditText) page.findViewById(R.id.etValue)).setText(typed);
        // the lookup is held, as a network would hold it, until the profile dialog it fills is up
        CountDownLatch network = new CountDownLatch(1);
        CatfishService.getServiceInstance().postToServiceHandler(() -> {
            try { network.await(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }, 1);
        page.findViewById(R.id.btnAction).performClick();
        ShadowLooper.idleMainLooper();
        network.countDown();

        View[] add = new View[1];
        waitFor(() -> {
            Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("tag");
            if (!(dialog instanceof NicProfileDialog) || dialog.getView() == null) return false;
            add[0] = dialog.getView().findViewById(R.id.rl_add);
            return dialog.getView().findViewById(R.id.rl_content).getVisibility() == View.VISIBLE && add[0].getVisibility() == View.VISIBLE;
        });
        add[0].findViewById(R.id.dialog_nicprofile_btn_add).performClick();

        waitFor(() -> {
            CatfishRESTAPI.CatfishResult r = session.api.getMessagesWithRdcounter(session.server, friend[0], 0);
            if (r.messages == null) return false;
            for (CatfishMessageObject m : r.messages) if (session.me[0].equalsIgnoreCase(m.senderpin)) return true;
            return false;
        });
    }
}
