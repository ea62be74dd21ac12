package com.dornebex.conversation;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.dornebex.R;
import com.dornebex.activity.NicLinkActivity;
import com.dornebex.activity.ProfileFriendActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Someone's profile from a user link (NicLinkActivity, the link a QR code holds): someone not yet a
 * friend, played through CatfishRESTAPI, named at the server; the profile dialog shows that name. The link of a
 * friend the user has blocked opens the dialog saying so.
 */
@RunWith(BraderaTestRunner.class)
public class NicProfileTest {
    private Session s;
    private ActivityController<NicLinkActivity> screen;
    private NicLinkActivity link;

    @After
    public void tearDown() {
        // closing the dialog closes the link's screen too
        if (screen != null) {
            dismiss(screen.get());
            screen.pause().stop().destroy();
        }
        if (link != null) dismiss(link);
        Finger.close();
        Session.stop();
    }

    private static void dismiss(NicLinkActivity a) {
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("NIC");
        if (dialog != null) dialog.dismiss();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void linkShowsTheStrangersName() throws Exception {
        String[] other = StandInServer.register("+628120000981");
        s = new Session("+628120000982").start();
        String name = "Stranger " + System.nanoTime();
        assertTrue(s.api.setUserName(s.host(), other[0], name).hasSuccess());

        screen = Robolectric.buildActivity(NicLinkActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://nic.messenger.example/" + other[0]))).setup();
        ShadowLooper.idleMainLooper();
        Session.waitFor(() -> {
            DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("NIC");
            if (dialog == null || dialog.getView() == null) return false;
            TextView shown = (TextView) dialog.getView().findViewById(R.id.nicprofile_dialog_tv_name);
            return shown != null && name.equals(shown.getText().toString());
        });
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void blockedFriendsLinkSaysBlocked() throws Exception {
        String name = "Kofi 83";
        Session session = new Session("+628120000984");
        Activity main = Finger.launch();
        Friend friend = new Friend(session, "+628120000983", name);
        // blocked from the friend's profile menu, opened from the drawer's Friends page
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Friends");
        Finger.waitFor(() -> Finger.texts().contains(name));
        Finger.tap(name);
        Finger.top(ProfileFriendActivity.class);
        Finger.tap("More options");
        Finger.tap(main.getString(R.string.block));   // the menu's item
        Finger.shot("nic-profile-block.png");
        Finger.tap(main.getString(R.string.block));   // the dialog's button
        String blocked = main.getString(R.string.block_friend_msg_notif);
        Finger.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && blocked.equals(ShadowToast.getTextOfLatestToast().trim()));
        // the friend's link, tapped in another app: the system picks the activity by the manifest's filters
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://nic.messenger.example/" + friend.pin))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo app = main.getPackageManager().resolveActivity(view, 0).activityInfo;
        link = (NicLinkActivity) Finger.start(view.setClassName(app.packageName, app.name));
        String says = main.getString(R.string.blocked_user_content).replace("[friend_name]", name);
        String unblock = main.getString(R.string.btn_unblock);
        Finger.waitFor(() -> Finger.texts().contains(unblock));
        Finger.shot("nic-profile-blocked.png");
        // the message is shown inside the window, on the dialog on top
        View shown = Finger.find(says);
        Rect r = new Rect();
        assertTrue(shown.isShown() && shown.getGlobalVisibleRect(r) && !r.isEmpty());
    }
}
