package com.dornebex.fragment;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.view.ActionMode;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.model.Fizzlink;
import com.bradera.service.CatfishService;
import com.bradera.service.FizzlinkDataStorage;
import com.dornebex.R;
import com.dornebex.activity.FizzlinkActivity;
import com.dornebex.activity.FizzlinkFileViewerActivity;
import com.dornebex.activity.NicLinkActivity;
import com.dornebex.activity.SendsToActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.IntStream;

/**
 * My fizzlink page with files uploaded from it: one deleted through the list's selection mode, one shared
 * to a friend (the link lands in the friend's mailbox at the stand-in), one shared to other apps (a fizz.id link that
 * the app's own NicLinkActivity opens on the file's viewer), the list sorted from the sort option. The page is opened
 * here, not from the drawer: for a user with no fizzlink yet it stays on "Retry" (README: UPLOAD_BACKUP_FIZZLINK_LIST).
 */
@RunWith(BraderaTestRunner.class)
public class FizzlinkJobsTest {
    private ActivityController<FizzlinkActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        Session.stop();
    }

    @Test
    public void selectedFileIsDeleted() throws Exception {
        ListView list = pageWith("+628110000931", new String[0], "old.txt");
        String slink = ((Fizzlink) list.getAdapter().getItem(0)).getLink();
        list.setItemChecked(0, true);
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        screen.get().getSupportFragmentManager().executePendingTransactions();
        DialogFragment ask = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("DIALOG_DELETE_FIZZLINK");
        ask.getView().findViewById(R.id.btnAction).performClick();

        waitFor(() -> names(list.getAdapter()).isEmpty());
        waitFor(() -> StandInServer.output().stream().anyMatch(l -> l.contains("datastorage_delete_data") && l.contains(slink)
                && l.contains("\"code\":0")));
        Cursor rows = new FizzlinkDataStorage(CatfishService.getServiceInstance()).getAllUploadedFizzlinkList();
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void sharedFileReachesAFriend() throws Exception {
        String[] friend = StandInServer.register("+628110000932");
        ListView list = pageWith("+628110000933", new String[] { friend[0] }, "plan.txt");
        Fizzlink fizz = (Fizzlink) list.getAdapter().getItem(0);
        // the row tags its share button once the upload's progress has ended
        AtomicReference<android.view.View> button = new AtomicReference<>();
        waitFor(() -> {
            button.set(list.getAdapter().getView(0, null, list).findViewById(R.id.iv_share));
            return button.get().getTag() != null;
        });
        button.get().performClick();
        screen.get().getSupportFragmentManager().executePendingTransactions();
        DialogFragment share = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("DIALOG_SHARE_QRCODE");
        share.getView().findViewById(R.id.tv_chooser1).performClick();

        Intent pick = shadowOf(screen.get()).getNextStartedActivity();
        SendsToActivity sends = Robolectric.buildActivity(SendsToActivity.class, pick).setup().get();
        SelectFriendsFragment picker = (SelectFriendsFragment) sends.getSupportFragmentManager().findFragmentById(R.id.main_layout);
        waitFor(() -> tick(picker, friend[0]));
        sends.findViewById(R.id.btnAction).performClick();

        waitFor(() -> StandInServer.output().stream().anyMatch(l -> l.contains("/sendmessage") && l.contains(friend[0])
                && l.contains(fizz.getLink()) && l.contains("success")));
    }

    @Test
    public void sharedToOtherAppsIsALinkTheAppOpens() throws Exception {
        ListView list = pageWith("+628110000935", new String[0], "notes.txt");
        Fizzlink fizz = (Fizzlink) list.getAdapter().getItem(0);
        AtomicReference<android.view.View> button = new AtomicReference<>();
        waitFor(() -> {
            button.set(list.getAdapter().getView(0, null, list).findViewById(R.id.iv_share));
            return button.get().getTag() != null;
        });
        button.get().performClick();
        screen.get().getSupportFragmentManager().executePendingTransactions();
        DialogFragment share = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("DIALOG_SHARE_QRCODE");
        share.getView().findViewById(R.id.t6).performClick();

        // the system's chooser gets the text; the app picked there (a browser, a chat app) opens the link
        AtomicReference<Intent> chooser = new AtomicReference<>();
        waitFor(() -> {
            Intent next = shadowOf(screen.get()).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) chooser.set(next);
            return chooser.get() != null;
        });
        String text = ((Intent) chooser.get().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("http://fizz.id/"));
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(text)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(NicLinkActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Robolectric.buildActivity(NicLinkActivity.class, view).setup();
        Intent opened = waitForStarted(FizzlinkFileViewerActivity.class);
        assertEquals(fizz.getLink(), opened.getStringExtra("slink"));
    }

    @Test
    public void listIsSortedByName() throws Exception {
        ListView list = pageWith("+628110000934", new String[0], "alpha.txt", "beta.txt");
        assertEquals(2, names(list.getAdapter()).size());
        shadowOf(screen.get()).clickMenuItem(R.id.action_sort);
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog);

        shadowOf(options).performItemClick(1);
        assertEquals(Arrays.asList("beta.txt", "alpha.txt"), names(list.getAdapter()));
        shadowOf(screen.get()).clickMenuItem(R.id.action_sort);
        options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog);
        shadowOf(options).performItemClick(0);
        assertEquals(Arrays.asList("alpha.txt", "beta.txt"), names(list.getAdapter()));
    }

    /** Signs in, uploads each file from the page's upload dialog, then opens the page again until it lists them all. */
    private ListView pageWith(String phone, String[] friends, String... files) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] me = StandInServer.register(phone);
        new Session(me).serve(friends);
        for (int i = 0; i < files.length; i++) {
            File file = new File(app.getFilesDir(), files[i]);
            Files.write(file.toPath(), ("fizzlink " + files[i]).getBytes(StandardCharsets.UTF_8));
            screen = Robolectric.buildActivity(FizzlinkActivity.class,
                    new Intent(app, FizzlinkActivity.class).putExtra("flpath", file.getAbsolutePath())).setup();
            DialogFragment upload = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("UPLOAD_FIZZLINK");
            upload.getView().findViewById(R.id.btnAction).performClick();
            int stored = i + 1;
            waitFor(() -> StandInServer.output().stream().filter(l -> l.contains("datastorage_insert_data") && l.contains(me[0])).count() >= stored);
            screen.pause().stop().destroy();
        }
        screen = Robolectric.buildActivity(FizzlinkActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(android.R.id.list);
        // rows show their share button once the uploaded link is listed
        waitFor(() -> names(list.getAdapter()).size() == files.length && IntStream.range(0, files.length)
                .mapToObj(i -> ((Fizzlink) list.getAdapter().getItem(i)).getLink()).allMatch(l -> l != null && l.length() > 1));
        return list;
    }

    /** The next activity the app started, once it is one of this class. */
    private static Intent waitForStarted(Class<?> c) throws Exception {
        AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && c.getName().equals(next.getComponent().getClassName())) found.set(next);
            return found.get() != null;
        });
        return found.get();
    }

    private static List<String> names(ListAdapter list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list != null && i < list.getCount(); i++) {
            String path = ((Fizzlink) list.getItem(i)).getFilePath();
            if (path != null) names.add(new File(path).getName());
        }
        return names;
    }

    private static boolean tick(SelectFriendsFragment picker, String pin) {
        ListAdapter list = picker.getListAdapter();
        for (int i = 0; list != null && i < list.getCount(); i++) {
            android.view.View box = list.getView(i, null, picker.getListView()).findViewById(R.id.stfd_maxwidth_cbox);
            if (box != null && pin.equals(((com.bradera.model.User) box.getTag()).getId())) return box.performClick();
        }
        return false;
    }
}
