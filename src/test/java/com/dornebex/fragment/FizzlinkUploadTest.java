package com.dornebex.fragment;

import static com.bradera.Session.waitFor;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.model.Fizzlink;
import com.dornebex.R;
import com.dornebex.activity.FizzlinkActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * My fizzlink page: a file handed to it ("flpath") is uploaded from its upload dialog to the stand-in's data
 * storage and gets its short link; the page opened again lists it.
 */
@RunWith(BraderaTestRunner.class)
public class FizzlinkUploadTest {
    private ActivityController<FizzlinkActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        Session.stop();
    }

    @Test
    public void uploadedFileIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] me = StandInServer.register("+628110000901");
        new Session(me).serve();

        File file = new File(app.getFilesDir(), "notes.txt");
        Files.write(file.toPath(), "fizzlink upload".getBytes(StandardCharsets.UTF_8));
        screen = Robolectric.buildActivity(FizzlinkActivity.class,
                new Intent(app, FizzlinkActivity.class).putExtra("flpath", file.getAbsolutePath())).setup();
        DialogFragment upload = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("UPLOAD_FIZZLINK");
        upload.getView().findViewById(R.id.btnAction).performClick();
        waitFor(() -> StandInServer.output().stream().anyMatch(l -> l.contains("datastorage_insert_data") && l.contains(me[0])));

        screen.pause().stop().destroy();
        screen = Robolectric.buildActivity(FizzlinkActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(android.R.id.list);
        waitFor(() -> lists(list.getAdapter(), "notes.txt"));
    }

    private static boolean lists(ListAdapter list, String name) {
        for (int i = 0; list != null && i < list.getCount(); i++) {
            String path = ((Fizzlink) list.getItem(i)).getFilePath();
            if (path != null && name.equals(new File(path).getName())) return true;
        }
        return false;
    }
}
