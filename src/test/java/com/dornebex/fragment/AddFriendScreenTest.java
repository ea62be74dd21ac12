package com.dornebex.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.service.CatfishRESTAPI;
import com.dornebex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a friend from the drawer's Add friend page: its "Add by ID, username or phone number" row opens the
 * search page (AddFriendFragment); the typed ID, username or phone number is looked up, the profile dialog
 * (NicProfileDialog) shows the user, and its add button sends the request the other user finds in the mailbox.
 * A phone number nobody has is answered with a toast.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AddFriendScreenTest {

    private Session session;

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void friendAddedById() throws Exception {
        String[] friend = StandInServer.register("+628110000656", "Yaw Boateng");
        session = new Session("+628110000655");
        addBy(friend[0], friend);
    }

    @Test
    public void friendAddedByUsername() throws Exception {
        String[] friend = StandInServer.register("+628110000652", "Yaw Boateng");
        session = new Session("+628110000651");
        String username = "zelda" + System.nanoTime() % 100000;
        assertTrue(session.api.setUserNameWithSess(session.server, friend[0], 1, "7F8C", username).hasSuccess());
        addBy(username, friend);
    }

    @Test
    public void friendAddedByPhoneNumber() throws Exception {
        String[] friend = StandInServer.register("+628110000654", "Yaw Boateng");
        session = new Session("+628110000653");
        addBy("+628110000654", friend);
    }

    @Test
    public void unknownPhoneNumberIsNotFound() throws Exception {
        session = new Session("+628110000657");
        search("+628119999999");
        String notFound = Finger.top().getString(R.string.msg_nic_not_found);
        Finger.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && notFound.equals(ShadowToast.getTextOfLatestToast().trim()));
    }

    /** From the main screen to the search page, the typed text searched. */
    private void search(String typed) throws Exception {
        Activity main = Finger.launch();
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Add friend");
        Finger.tap("Add by ID, username or phone number");
        Finger.type((EditText) main.findViewById(R.id.etValue), typed);
        Finger.shot("add-friend-search.png");
        Finger.tap(main.getString(R.string.btn_search));
    }

    private void addBy(String typed, String[] friend) throws Exception {
        search(typed);
        String add = Finger.top().getString(R.string.addfriend_btn_add);
        Finger.waitFor(() -> Finger.texts().contains("Yaw Boateng") && Finger.texts().contains(add));
        Finger.shot("add-friend-profile.png");
        Finger.tap(add);
        Finger.waitFor(() -> {
            CatfishRESTAPI.CatfishResult r = session.api.getMessagesWithRdcounter(session.server, friend[0], 0);
            return r.messages != null && r.messages.stream().anyMatch(m -> session.me[0].equalsIgnoreCase(m.senderpin));
        });
    }
}
