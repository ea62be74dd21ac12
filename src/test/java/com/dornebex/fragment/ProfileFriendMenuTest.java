package com.dornebex.fragment;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.base.Callback;
import com.bradera.model.User;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.activity.NicLinkActivity;
import com.dornebex.activity.ProfileFriendActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The friend's profile (ProfileFriendActivity) and its menu: set an alias (SetProfileNameFragment), unfriend,
 * block the friend and unblock from the friend's profile link (NicLinkActivity, NicProfileDialog).
 */
@RunWith(BraderaTestRunner.class)
public class ProfileFriendMenuTest {

    private Session session;
    private String[] friend;

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void blockFromProfileAndUnblockFromProfileLink() throws Exception {
        friend = StandInServer.register("+628110000602");
        session = new Session("+628110000601").start().befriend(friend);
        ProfileFriendActivity profile = openProfile();

        shadowOf(profile).clickMenuItem(R.id.action_profile_add_friend);
        ShadowLooper.idleMainLooper();
        yes(profile, "BLOCKNIC_ON_PROFILE");
        waitFor(() -> blacklist().stream().anyMatch(u -> friend[0].equalsIgnoreCase(u.getId())));

        FragmentActivity link = Robolectric.buildActivity(NicLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://nic.messenger.example/" + friend[0]))).setup().get();
        // the link opens the profile dialog, which offers to unblock the blocked user
        AtomicReference<View> unblock = new AtomicReference<>();
        waitFor(() -> {
            DialogFragment d = (DialogFragment) link.getSupportFragmentManager().findFragmentByTag("NIC");
            unblock.set(d == null || d.getView() == null ? null : d.getView().findViewById(R.id.nicprofile_dialog_btn_unblock));
            return unblock.get() != null && unblock.get().isShown();
        });
        unblock.get().performClick();
        waitFor(() -> blacklist().stream().noneMatch(u -> friend[0].equalsIgnoreCase(u.getId())));
    }

    @Test
    public void aliasFromProfileMenu() throws Exception {
        friend = StandInServer.register("+628110000604");
        session = new Session("+628110000603").start().befriend(friend);
        ProfileFriendActivity profile = openProfile();

        shadowOf(profile).clickMenuItem(R.id.profile_item_edit_status);
        Intent page = shadowOf(profile).getNextStartedActivity();
        assertEquals(CustomActionBarPageActivity.class.getName(), page.getComponent().getClassName());
        CustomActionBarPageActivity aliasPage = Robolectric.buildActivity(CustomActionBarPageActivity.class, page).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) aliasPage.findViewById(R.id.edittext_name)).setText("Bestie");
        aliasPage.findViewById(R.id.btnAction).performClick();

        waitFor(() -> friends().stream().anyMatch(u -> friend[0].equalsIgnoreCase(u.getId()) && "Bestie".equals(u.getAlias())));
        waitFor(aliasPage::isFinishing);
    }

    @Test
    public void unfriendFromProfileMenu() throws Exception {
        friend = StandInServer.register("+628110000606");
        session = new Session("+628110000605").start().befriend(friend);
        waitFor(() -> friends().stream().anyMatch(u -> friend[0].equalsIgnoreCase(u.getId())));
        ProfileFriendActivity profile = openProfile();

        shadowOf(profile).clickMenuItem(R.id.action_profile_block_friend);
        ShadowLooper.idleMainLooper();
        yes(profile, "UNFRIEND_ON_FRIENDPROFILE");

        // the profile goes back to the main screen, and the friend is no longer listed
        waitFor(() -> {
            Intent next = shadowOf(profile).getNextStartedActivity();
            return next != null && AlbusMainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        waitFor(() -> friends().stream().noneMatch(u -> friend[0].equalsIgnoreCase(u.getId())));
    }

    private ProfileFriendActivity openProfile() {
        Intent intent = new Intent(session.app, ProfileFriendActivity.class).putExtra("id", friend[0]).putExtra("name", "Friend");
        ActivityController<ProfileFriendActivity> c = Robolectric.buildActivity(ProfileFriendActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    /** Taps the action button of the alert dialog shown under this tag. */
    static void yes(FragmentActivity activity, String tag) {
        DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, d);
        View button = d.getView() != null ? d.getView().findViewById(R.id.btnAction) : d.getDialog().findViewById(R.id.btnAction);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    private List<User> friends() throws Exception {
        AtomicReference<List<User>> list = new AtomicReference<>();
        session.bradera.userFetchFriends(new Callback.UserFetchFriendsCallback() {
            public void onData(List<User> friends) { list.set(friends); }
            public void onSuccess() { }
            public void onError() { }
        });
        waitFor(() -> list.get() != null);
        return list.get();
    }

    private List<User> blacklist() throws Exception {
        AtomicReference<List<User>> list = new AtomicReference<>();
        session.bradera.userFetchBlackList(new Callback.UserFetchBlackListCallback() {
            public void onData(List<User> users) { list.set(users); }
            public void onSuccess() { }
            public void onError() { }
        });
        waitFor(() -> list.get() != null);
        return list.get();
    }
}
