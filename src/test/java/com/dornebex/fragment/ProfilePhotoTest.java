package com.dornebex.fragment;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.media.CatfishPhotoStorage;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The own photo, changed from the own profile as the app does it (pick a file, crop it, ProfileActivity
 * scales and uploads the crop); a friend, played through CatfishRESTAPI, then downloads the new photo.
 */
@RunWith(BraderaTestRunner.class)
public class ProfilePhotoTest {

    private Session session;
    private String[] friend;

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void changedPhotoReachesAFriend() throws Exception {
        friend = StandInServer.register("+628110000632");
        session = new Session("+628110000631").start().befriend(friend);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent(session.app, ProfileActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowActivity screen = shadowOf(profile);

        profile.choosePhotoByFile();
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("picked.jpg"))));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        File cropped = photo("cropped_user");
        screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropped)));

        waitFor(() -> StandInServer.output().stream().anyMatch(l -> l.contains("/photocomplete") && l.contains(session.me[0])));
        File own = CatfishPhotoStorage.getUserProfilePhotoFile(profile);
        File fetched = new File(profile.getCacheDir(), "friend_sees.jpg");
        try (FileOutputStream out = new FileOutputStream(fetched)) {
            assertTrue(session.api.downloadProfilePhotoChunk(session.server, friend[0], session.me[0], 0, (int) own.length() - 1, out).hasSuccess());
        }
        assertArrayEquals(Files.readAllBytes(own.toPath()), Files.readAllBytes(fetched.toPath()));
    }

    private File photo(String name) throws Exception {
        File f = new File(session.app.getCacheDir(), name);
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff33cc66);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }
}
