package com.dornebex.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.service.CatfishService;
import com.bradera.service.PPFUploadExecutor;
import com.dornebex.R;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.activity.ProfilesImageViewerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The own photo changed by taps: the drawer's header, the own profile, a tap on its photo (the viewer), Edit, the
 * photo dialog's "By file"; the gallery and the crop are other apps, whose results are delivered here; the profile
 * uploads the crop and a friend, played through CatfishRESTAPI, downloads the new photo.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ProfilePhotoTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void photoChangedByTapsReachesAFriend() throws Exception {
        String[] friend = StandInServer.register("+628110000632");
        Session s = new Session("+628110000631");
        shadowOf(s.app).grantPermissions(Manifest.permission.CAMERA);   // allowed on the phone before
        Activity main = Finger.launch();
        s.befriend(friend);
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap(main.findViewById(R.id.nav_header_profile));
        Activity profile = Finger.top(ProfileActivity.class);
        Finger.tap(profile.findViewById(R.id.image));
        Activity viewer = Finger.top(ProfilesImageViewerActivity.class);
        Finger.tap("More options");
        Finger.tap("Edit");
        Finger.shot("profile-photo-dialog.png");
        Finger.tap("By file");

        // the gallery, then the crop, are other apps: their results are delivered
        ShadowActivity screen = shadowOf(viewer);
        Intent pick = Finger.OUTSIDE.get(Finger.OUTSIDE.size() - 1);
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(s, "picked.jpg"))));
        Finger.top();
        Intent crop = Finger.OUTSIDE.get(Finger.OUTSIDE.size() - 1);
        assertTrue(crop != pick);
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo(s, "cropped_user"))));
        Finger.top(ProfileActivity.class);   // the viewer hands the crop back to the profile

        Finger.waitFor(() -> StandInServer.output().stream().anyMatch(l -> l.contains("/photocomplete") && l.contains(s.me[0])));
        File own = CatfishPhotoStorage.getUserProfilePhotoFile(profile);
        File fetched = new File(profile.getCacheDir(), "friend_sees.jpg");
        try (FileOutputStream out = new FileOutputStream(fetched)) {
            assertTrue(s.api.downloadProfilePhotoChunk(s.server, friend[0], s.me[0], 0, (int) own.length() - 1, out).hasSuccess());
        }
        assertArrayEquals(Files.readAllBytes(own.toPath()), Files.readAllBytes(fetched.toPath()));
    }

    /**
     * The server the upload starts on can't be reached, so deleting the old photo fails: the upload is retried on
     * another server and completes. It starts where the profile's upload does (CatfishUIBinder.uploadProfilePhoto), on
     * a server no tap can make unreachable.
     */
    @Test
    public void uploadRetriedAfterAnUnreachableServerCompletes() throws Exception {
        Session s = new Session("+628110000633");
        Finger.launch();
        CatfishService service = CatfishService.getServiceInstance();
        service.postToServiceHandler(new PPFUploadExecutor(service, "127.0.0.1:1", s.me[0], photo(s, "cropped_user")), 2);
        Finger.waitFor(() -> StandInServer.output().stream().anyMatch(l -> l.contains("/photocomplete") && l.contains(s.me[0])));
    }

    private static File photo(Session s, String name) throws Exception {
        File f = new File(s.app.getCacheDir(), name);
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff33cc66);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }
}
