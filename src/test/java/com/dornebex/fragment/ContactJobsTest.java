package com.dornebex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.bradera.BraderaTestRunner;
import com.bradera.DeviceContacts;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.dornebex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The phone's contacts on the drawer's Add friend page (InvitationFragment): the page asks for the contacts
 * permission, and once the user allows it the contacts are synced and the two contacts who use the app are
 * suggested, each under the name the phone has for it, and one saved later once the page's refresh syncs again; the
 * friends page recommends them too. A suggestion's row opens its dialog, whose Add sends the request. Its Invite row
 * hands an invitation with the user's link to another app.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ContactJobsTest {

    private Activity main;

    @After
    public void tearDown() {
        DeviceContacts.ENTRIES.clear();
        Finger.close();
        Session.stop();
    }

    @Test
    public void phoneContactsSuggested() throws Exception {
        StandInServer.register("+628110000626", "Yaw Boateng");
        StandInServer.register("+628110000627", "Ama Mensah");
        new Session("+628110000625");
        DeviceContacts.ENTRIES.add(new String[] {"Yaw from work", "+62 811-0000-626"});
        DeviceContacts.ENTRIES.add(new String[] {"Cousin Ama", "+62 811-0000-627"});
        main = Finger.launch();
        Finger.answerPermissions(main, false);   // the main screen's first question (contacts, microphone, camera, storage)
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Add friend");
        Finger.answerPermissions(main, true);    // the requests page asks for the contacts

        String inPhone = main.getString(R.string.invited_contact);
        // each row named as the server has the user, once that profile has come after the sync
        Finger.waitFor(() -> Finger.texts().contains(inPhone + " \"Yaw from work\"") && Finger.texts().contains(inPhone + " \"Cousin Ama\"")
                && Finger.texts().contains("Yaw Boateng") && Finger.texts().contains("Ama Mensah") && Finger.find("Refresh").isShown());
        Finger.shot("contact-suggestions.png");
        // a contact saved on the phone later is synced by the page's refresh
        StandInServer.register("+628110000629", "Kofi Asante");
        DeviceContacts.ENTRIES.add(new String[] {"Kofi", "+62 811-0000-629"});
        Finger.tap(Finger.find("Refresh"));
        Finger.waitFor(() -> Finger.texts().contains(inPhone + " \"Kofi\"") && Finger.texts().contains("Kofi Asante")
                && Finger.find("Refresh").isShown());
        Finger.shot("contact-suggestions-refreshed.png");

        Finger.back();
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Friends");
        String recommended = main.getString(R.string.phone_contact_recommendation);
        Finger.waitFor(() -> Finger.texts().contains(recommended + " \"Yaw from work\"") && Finger.texts().contains(recommended + " \"Cousin Ama\"")
                && Finger.texts().contains(recommended + " \"Kofi\""));
        Finger.shot("friends-contact-recommendations.png");
    }

    @Test
    public void suggestedContactAdded() throws Exception {
        String[] friend = StandInServer.register("+628110000631", "Esi Owusu");
        Session session = new Session("+628110000630");
        DeviceContacts.ENTRIES.add(new String[] {"Esi", "+62 811-0000-631"});
        main = Finger.launch();
        Finger.answerPermissions(main, false);
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Add friend");
        Finger.answerPermissions(main, true);
        Finger.waitFor(() -> Finger.texts().contains("Esi Owusu"));
        Finger.tap("Esi Owusu");
        Finger.shot("contact-suggestion-add.png");
        Finger.tap(main.getString(R.string.button_add));
        Finger.waitFor(() -> {
            CatfishRESTAPI.CatfishResult r = session.api.getMessagesWithRdcounter(session.server, friend[0], 0);
            return r.messages != null && r.messages.stream().anyMatch(m -> session.me[0].equalsIgnoreCase(m.senderpin));
        });
    }

    @Test
    public void invitationSharedWithAnotherApp() throws Exception {
        new Session("+628110000628");
        requestsPage();
        Finger.tap(main.getString(R.string.invite_friend));
        Intent chooser = Finger.OUTSIDE.get(Finger.OUTSIDE.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent invitation = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invitation.getStringExtra(Intent.EXTRA_TEXT).endsWith("/" + CatfishService.getUserPIN()));
    }

    private void requestsPage() throws Exception {
        main = Finger.launch();
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Add friend");
    }
}
