package com.dornebex.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.dornebex.R;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.activity.ProfileGroupActivity;
import com.dornebex.activity.SendsToActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Managing a group from its profile as a user reaches it: the group made by taps, its profile opened by the picture
 * of its row on the groups tab. What the members then have is read at the server; the members are other phones
 * played through CatfishRESTAPI.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GroupProfileTapsTest {
    private Session s;
    private Friend ann;
    private String key;
    private String group;
    private ProfileGroupActivity profile;

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    /**
     * The profile's picture, By file: the gallery and the crop are other apps (their results are handed back as they
     * return them, the crop written where it was asked); the picture goes up and the member gets it in the group.
     */
    @Test
    public void groupPhotoByFileReachesTheMember() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);   // granted earlier in the system's dialog
        openProfile("+628124500001");
        Finger.tap(profile.findViewById(R.id.image_profile_picture));
        Finger.shot("group-photo-chooser.png");
        Finger.tap(profile.getString(R.string.by_file));
        File picked = new File(s.app.getExternalFilesDir(null), "lake.jpg");
        write(picked);
        shadowOf(profile).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(s.app).getNextStartedActivity();
        write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, (Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        Finger.shot("group-photo-set.png");
        Finger.waitFor(() -> GroupJobsTest.served("POST /storeusrdata"));
        Finger.waitFor(() -> received().stream().anyMatch(m -> m.messagetype == CatfishRESTAPI.MessageType.BCASTCONFERENCE
                && m.message.startsWith("topic_image:") && m.data_sequence > 0));
    }

    /** Invite friend on the profile, a friend ticked, Invite: the friend gets the group's invitation. */
    @Test
    public void invitedFriendGetsTheGroup() throws Exception {
        openProfile("+628124500011");
        Friend ben = new Friend(s, "+628124500018", "Ben Ode");
        Finger.tap(s.app.getString(R.string.invite_friend));
        Finger.top(SendsToActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Ben Ode"));
        GroupTaps.tick("Ben Ode");
        Finger.tap(Finger.top().findViewById(R.id.btnAction));
        Finger.top(ProfileGroupActivity.class);
        Finger.waitFor(() -> GroupJobsTest.served("POST /cfrc_invite", "pintoinvite=" + ben.pin));
        Finger.waitFor(() -> s.mailboxHas(ben.pin, s.me[0], group));
    }

    /** The member's menu on the profile, Admin: the privilege server has the member as an administrator. */
    @Test
    public void memberMadeAdministrator() throws Exception {
        openProfile("+628124500021");
        assertTrue(Finger.texts().stream().anyMatch(t -> t.startsWith("Member since") && !t.contains("1970")));   // the owner's row: the group's creation
        memberMenu("Ann Lee");
        Finger.tap(Finger.windows().get(Finger.windows().size() - 1).findViewById(R.id.tvAdmin));
        Finger.waitFor(() -> s.api.getGroupMemberPrivilege(CatfishService.getRegistrationServer(), key, ann.pin).dataType > 0);
    }

    /** The member's menu on the profile, Remove: the member's messages no longer reach the group. */
    @Test
    public void removedMemberIsOutOfTheGroup() throws Exception {
        openProfile("+628124500031");
        memberMenu("Ann Lee");
        Finger.tap(Finger.windows().get(Finger.windows().size() - 1).findViewById(R.id.tvRemove));
        Finger.waitFor(() -> s.api.conferenceSendMessage(s.host(), ann.pin, ann.name, key.split(":")[0], Long.parseLong(key.split(":")[1]),
                CatfishRESTAPI.MessageType.MESSAGE.ordinal(), "still here?", CatfishRESTAPI.uniqueMonotonicSequence()).hasInvalidMemberTopic());
        Finger.waitFor(() -> !Finger.texts().contains("Ann Lee"));
    }

    /** The group's name on the profile opens its edit page; a new name and note saved: the member gets both. */
    @Test
    public void renamedGroupWithANewNoteReachesTheMember() throws Exception {
        openProfile("+628124500041");
        Finger.tap(group);
        CustomActionBarPageActivity edit = Finger.top(CustomActionBarPageActivity.class);
        Finger.type((EditText) edit.findViewById(R.id.et_companyinfo_edit_name), "Ridge walkers");
        Finger.type((EditText) edit.findViewById(R.id.et_companyinfo_edit_notes), "Saturdays at seven");
        Finger.shot("group-edit.png");
        Finger.tap(edit.findViewById(R.id.collage_actionbar).findViewById(R.id.btnAction));
        Finger.top(ProfileGroupActivity.class);
        Finger.waitFor(() -> received().stream().anyMatch(m -> m.messagetype == CatfishRESTAPI.MessageType.NEW_POOL_TITLE
                && "Ridge walkers".equals(m.message)));
        Finger.waitFor(() -> received().stream().anyMatch(m -> m.message.contains("Saturdays at seven")));
        Finger.waitFor(() -> Finger.texts().contains("Ridge walkers"));
    }

    /** Opens the menu of the member's row on the profile. */
    private void memberMenu(String name) throws Exception {
        Finger.waitFor(() -> Finger.texts().contains(name));
        View row = Finger.find(name);
        while (row.findViewById(R.id.ivMenu) == null) row = (View) row.getParent();
        Finger.tap(row.findViewById(R.id.ivMenu));
        Finger.shot("group-member-menu.png");
    }

    /** The user made a group with Ann by taps and opened its profile from the groups tab. */
    private void openProfile(String myPhone) throws Exception {
        s = new Session(myPhone);
        Finger.launch();
        ann = new Friend(s, myPhone.substring(0, myPhone.length() - 1) + "9", "Ann Lee");
        // each test's own group name: the groups tab can still list the group an earlier test made
        group = "Hikers " + myPhone.substring(myPhone.length() - 2);
        GroupTaps.create(group, "Ann Lee");
        profile = GroupTaps.openProfile(group);
        key = GroupTaps.key(profile);
    }

    private static void write(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** What the user sent in Ann's copy of the group at the server. */
    private List<CatfishMessageObject> received() {
        CatfishRESTAPI.CatfishResult r = s.api.conferenceGetMessages(s.host(), ann.pin, key.split(":")[0], Long.parseLong(key.split(":")[1]), 0);
        if (r.messages == null) return Collections.emptyList();
        r.messages.removeIf(m -> !s.me[0].equals(m.senderpin));
        return r.messages;
    }

    /** The phone turned while the picture's options are open: the profile comes back without them, and By file opens the gallery. */
    @Test
    public void phoneTurnedWhileThePhotoOptionsAreShown() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);   // granted earlier in the system's dialog
        openProfile("+628124500051");
        Finger.tap(profile.findViewById(R.id.image_profile_picture));
        String byFile = profile.getString(R.string.by_file);
        assertTrue(Finger.texts().contains(byFile));
        Activity turned = Finger.turn();
        Finger.shot("group-photo-chooser-turned.png");
        assertFalse(Finger.texts().contains(byFile));
        Finger.tap(turned.findViewById(R.id.image_profile_picture));
        Finger.tap(byFile);
        assertEquals(Intent.ACTION_GET_CONTENT, Finger.OUTSIDE.get(Finger.OUTSIDE.size() - 1).getAction());
    }
}
