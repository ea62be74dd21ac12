package com.dornebex.conversation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.model.User;
import com.dornebex.R;
import com.dornebex.activity.CreateGroupActivity;
import com.dornebex.activity.SendsToActivity;
import com.dornebex.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * A group made on CreateGroupActivity with a photo picked and cropped as the app does it: the photo
 * is uploaded to the stand-in server, named in the group's detail there and announced to the group,
 * and a member fetches it.
 */
@RunWith(BraderaTestRunner.class)
public class GroupPhotoCreateTest {
    private Session s;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : screens) c.pause().stop().destroy();
        Session.stop();
    }

    @Test
    public void groupCreatedWithAPhotoTakesItToTheServer() throws Exception {
        String[] ann = StandInServer.register("+628120002101");
        s = new Session("+628120002103").start();
        s.addFriend(ann[0], "Ann");

        CreateGroupActivity create = open(new Intent(s.app, CreateGroupActivity.class), CreateGroupActivity.class);
        ShadowActivity screen = shadowOf(create);
        create.choosePhotoByFile();
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("picked.jpg"))));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        File cropped = photo("cropped_group");
        screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropped)));

        String name = "Pictured " + System.nanoTime();
        ((EditText) create.findViewById(R.id.et_create_group_name)).setText(name);
        create.findViewById(R.id.btn_create_group_next).performClick();
        SendsToActivity select = open(screen.getNextStartedActivityForResult().intent, SendsToActivity.class);
        ListView list = (ListView) select.findViewById(android.R.id.list);
        Session.waitFor(() -> tick(list, ann[0]));
        select.findViewById(R.id.btnAction).performClick();

        // the group's detail at the server names the uploaded photo, and the group is told of it
        Session.waitFor(() -> GroupJobsTest.served("POST /cfrc_sendmessage", "messagetype=24", "publisherpin=" + s.me[0]));
        String group = s.me[0] + ":" + value("POST /cfrc_create_nojoin", "title=" + name, "objsequence");
        String photo = value("POST /storeusrdata", "u=" + s.me[0], "oq");
        Session.waitFor(() -> GroupJobsTest.served("datastorage_update_data", "key=" + group, "\"img_obj\":" + photo));
        assertTrue(GroupJobsTest.served("POST /cfrc_sendmessage", "objsequence=" + group.split(":")[1], "dataseq=" + photo));
        // a member fetches the photo by the link the server gave it
        File fetched = new File(s.app.getCacheDir(), "member_sees.jpg");
        try (FileOutputStream os = new FileOutputStream(fetched)) {
            String slink = value("GET /getusrslink", "objsequence=" + photo, "\"slink\":\"").replace("\"", "");
            assertTrue(s.api.downloadSLinkDataChunk(s.host(), ann[0], slink, 0, (int) cropped.length() - 1, os, false).hasSuccess());
        }
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), Files.readAllBytes(fetched.toPath()));
    }

    /** A value from the server's log line of a request: the text after "name=" (or after name when it ends in a quote). */
    private static String value(String request, String has, String name) {
        for (String l : StandInServer.output()) {
            if (!l.contains(request) || !l.contains(has)) continue;
            Matcher m = Pattern.compile(Pattern.quote(name.endsWith("\"") ? name : name + "=") + "([^,}\" ]+)").matcher(l);
            if (m.find()) return m.group(1);
        }
        throw new AssertionError("not served: " + request + " " + has);
    }

    private boolean tick(ListView list, String pin) {
        int n = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        for (int i = 0; i < n; i++) {
            View box = list.getAdapter().getView(i, null, list).findViewById(R.id.stfd_maxwidth_cbox);
            if (box != null && pin.equals(((User) box.getTag()).getId())) {
                box.performClick();
                return true;
            }
        }
        return false;
    }

    private File photo(String name) throws Exception {
        File f = new File(s.app.getCacheDir(), name);
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xffcc6633);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private <T extends Activity> T open(Intent intent, Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        ShadowLooper.idleMainLooper();
        return c.get();
    }
}
