package com.dornebex.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Host;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.service.CatfishService;
import com.dornebex.R;
import com.dornebex.activity.MenuActivity;
import com.dornebex.activity.SettingsMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The about page shows the installed version, its app name opens the app's site, and its menu's Send feedback hands a
 * mail to the support address to a mail app; the update page asks the server's repository for the latest release.
 */
@RunWith(BraderaTestRunner.class)
public class SettingUpdateFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Host.serve("com.bradera.service.CatfishService", "com.bradera.service.UISERVICE");
    }

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void aboutShowsTheVersion() {
        Activity about = open(MenuActivity.class, 27);
        assertEquals("1.0." + CatfishService.getCatfishVersion() + " " + app.getString(R.string.ext_beta),
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aboutOpensTheSiteAndFeedbackMailGoesToSupport() throws Exception {
        new Session("+628119100051");
        Activity main = Finger.launch();
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap(main.getString(R.string.about));
        Finger.shot("about.png");
        Finger.tap("Bradera");
        assertEquals("http://www.messenger-home.example", Finger.OUTSIDE.get(Finger.OUTSIDE.size() - 1).getDataString());
        Finger.tap(Finger.top().findViewById(R.id.ibRight));
        Finger.shot("about-menu.png");
        Finger.tap(main.getString(R.string.feedback_send_feedback));
        Intent mail = Finger.OUTSIDE.get(Finger.OUTSIDE.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@chatapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /** The server offers the release the client runs (1); on a device still at version 0 the page offers the update. */
    @Test
    public void updateCheckOffersTheNewerRelease() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        Activity page = open(SettingsMenuActivity.class, 0);
        page.findViewById(R.id.btn_check_update).performClick();
        Session.waitFor(() -> page.findViewById(R.id.btn_update).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.version_title) + " " + CatfishService.getCatfishVersion(),
                ((TextView) page.findViewById(R.id.tv_new_version)).getText().toString());
    }

    private Activity open(Class<? extends Activity> screen, int page) {
        Activity a = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("page", page)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }
}
