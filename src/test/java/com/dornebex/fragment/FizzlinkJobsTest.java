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
import android.view.View;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.model.Fizzlink;
import com.bradera.service.CatfishService;
import com.bradera.service.FizzlinkDataStorage;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.FizzlinkActivity;
import com.dornebex.activity.FizzlinkFileViewerActivity;
import com.dornebex.activity.NicLinkActivity;
import com.dornebex.activity.SendsToActivity;
import com.dornebex.authentication.AuthenticationActivity;
import com.dornebex.introduction.IntroductionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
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
 * My fizzlink page with files uploaded from it: one deleted through the list's selection mode, two restored on a new
 * install and one of them shared to a friend (the link lands in the friend's mailbox at the stand-in), one shared to
 * other apps (a fizz.id link that the app's own NicLinkActivity opens on the file's viewer), the list sorted from the
 * sort option. The page is opened here by the share from another app, but for the restore and the share to a friend,
 * which go from the drawer as a user does.
 */
@RunWith(BraderaTestRunner.class)
public class FizzlinkJobsTest {
    private ActivityController<FizzlinkActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        Finger.close();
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

    /**
     * A new user opens the fizzlink page from the drawer: it says there is no fizzlink yet. A tap there asks the file
     * manager (another app: its pick is delivered as its result) for a file, the upload dialog uploads it and its row
     * ends with a share button; a second file comes from the menu's Upload. Signed in again with the same number on a
     * new install (the app's data gone), the user finds both on the page with their names, sizes and share buttons, and
     * one shared to a friend from its restored row lands in the friend's mailbox.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void uploadedFilesComeBackOnANewInstallAndOneReachesAFriend() throws Exception {
        Session s = new Session("+628110000933");
        android.app.Activity main = Finger.launch();
        Friend ann = new Friend(s, "+628110000932", "Ann Lee");
        FizzlinkActivity page = fizzlinkPage(main);
        View none = page.findViewById(R.id.llnofizzlink);
        Finger.waitFor(none::isShown);
        Finger.shot("fizzlink-new-user.png");
        Finger.tap(none);
        upload(page, "plan.txt", "fizzlink plan.txt", 1);
        Finger.shot("fizzlink-uploaded.png");
        String slink = ((Fizzlink) row("plan.txt").findViewById(R.id.iv_share).getTag()).getLink();
        Finger.tap("More options");
        Finger.tap("Upload");
        upload(page, "budget.txt", "fizzlink budget.txt, a longer file", 2);
        Finger.close();

        Session.newInstall();
        Finger.launch();
        android.app.Activity intro = Finger.top(IntroductionActivity.class);
        Finger.waitFor(() -> CatfishService.getCatfishPreferences().getInt("cfid_loginstate", 0) != 0);   // the launcher's account check
        Finger.tap(intro.findViewById(R.id.button_get_started));
        android.app.Activity phone = Finger.top(AuthenticationActivity.class);
        Finger.type((EditText) phone.findViewById(R.id.editTextNo), "8110000933");
        Finger.tap(phone.findViewById(R.id.buttoncontinue));
        Finger.waitFor(() -> Finger.top() != phone);
        android.app.Activity verify = Finger.top();
        Finger.type((EditText) verify.findViewById(R.id.edt_verification_code), StandInServer.codeFor(verify.getIntent().getStringExtra("id")));
        Finger.tap(verify.findViewById(R.id.btn_verify));
        main = Finger.top(AlbusMainActivity.class);
        Finger.tap(main.getString(R.string.tutorial_got_it));
        Finger.tap(main.getString(R.string.tutorial_got_it));
        ListView list = (ListView) fizzlinkPage(main).findViewById(android.R.id.list);
        Finger.waitFor(() -> shares(list).size() == 2);
        Finger.shot("fizzlink-restored.png");
        assertTrue(((TextView) row("plan.txt").findViewById(R.id.tv_desc)).getText().toString().startsWith("17 B "));
        assertTrue(((TextView) row("budget.txt").findViewById(R.id.tv_desc)).getText().toString().startsWith("34 B "));
        View share = row("plan.txt").findViewById(R.id.iv_share);
        assertEquals(slink, ((Fizzlink) share.getTag()).getLink());

        Finger.tap(share);
        Finger.tap(top().findViewById(R.id.tv_chooser1));
        Finger.top(SendsToActivity.class);
        Finger.waitFor(() -> Finger.texts().contains("Ann Lee"));
        View friend = Finger.find("Ann Lee");
        while (friend.findViewById(R.id.stfd_maxwidth_cbox) == null) friend = (View) friend.getParent();
        Finger.tap(friend.findViewById(R.id.stfd_maxwidth_cbox));
        Finger.tap(Finger.top().findViewById(R.id.btnAction));
        Finger.waitFor(() -> s.api.getMessagesWithRdcounter(s.host(), ann.pin, 0).messages.stream()
                .anyMatch(m -> s.me[0].equals(m.senderpin) && m.message.contains(slink)));
    }

    /** A file over the fizzlink limit (500 MB) picked on the page is refused with a dialog that says so, and not uploaded. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void fileOverTheLimitIsRefused() throws Exception {
        Session s = new Session("+628110000936");
        FizzlinkActivity page = fizzlinkPage(Finger.launch());
        View none = page.findViewById(R.id.llnofizzlink);
        Finger.waitFor(none::isShown);
        Finger.tap(none);
        File file = new File(page.getFilesDir(), "film.mkv");
        try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(file, "rw")) {
            big.setLength(501L * 1024 * 1024);   // sparse: no disk taken
        }
        shadowOf(page).receiveResult(Finger.OUTSIDE.get(Finger.OUTSIDE.size() - 1), android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(file)));
        Finger.shot("fizzlink-over-limit.png");
        assertTrue(Finger.texts().contains(page.getString(R.string.fizzlink_limit)));
        Finger.tap(top().findViewById(R.id.btnAction));
        assertTrue(Finger.top() == page && !Finger.texts().contains(page.getString(R.string.fizzlink_limit)));
        assertTrue(StandInServer.output().stream().noneMatch(l -> l.contains("storeusrdata") && l.contains(s.me[0])));
        file.delete();
    }

    /** The fizzlink page, from the main screen's drawer. */
    private static FizzlinkActivity fizzlinkPage(android.app.Activity main) throws Exception {
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Fizzlink");
        return Finger.top(FizzlinkActivity.class);
    }

    /**
     * The file manager (another app) hands the page its pick of a file with this content; the upload dialog uploads
     * it, until the list shows this many share buttons.
     */
    private static void upload(FizzlinkActivity page, String name, String content, int rows) throws Exception {
        File file = new File(page.getFilesDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        shadowOf(page).receiveResult(Finger.OUTSIDE.get(Finger.OUTSIDE.size() - 1), android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(file)));
        Finger.shot("fizzlink-upload-" + name + ".png");
        Finger.tap(top().findViewById(R.id.btnAction));
        ListView list = (ListView) page.findViewById(android.R.id.list);
        Finger.waitFor(() -> shares(list).size() == rows);
    }

    /** The share buttons shown in the list's rows. */
    private static List<View> shares(ListView list) {
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View b = list.getChildAt(i).findViewById(R.id.iv_share);
            if (b != null && b.isShown()) shown.add(b);
        }
        return shown;
    }

    /** The shown row of the file with this name, found by its title. */
    private static View row(String name) {
        View row = Finger.find(name);
        while (row.findViewById(R.id.iv_share) == null) row = (View) row.getParent();
        return row;
    }

    /** The window on top (a dialog over the page). */
    private static View top() {
        List<View> windows = Finger.windows();
        return windows.get(windows.size() - 1);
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
}
