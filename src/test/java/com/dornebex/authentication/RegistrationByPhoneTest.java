package com.dornebex.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Host;
import com.bradera.StandInServer;
import com.bradera.media.CatfishPhotoStorage;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.introduction.IntroductionActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start screens against the stand-in server: a new user goes from the launcher through the
 * introduction, registers by phone with the code the server printed, sets name and photo and lands
 * on the main screen; a registered user starts on the main screen; a wrong or empty code is refused.
 */
@RunWith(BraderaTestRunner.class)
public class RegistrationByPhoneTest {

    private Application app;

    /** The stand-in server, and CatfishService served to the app's bindService as the system would. */
    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        Host.serve("com.bradera.service.CatfishService", "com.bradera.service.UISERVICE");
    }

    @Test
    public void newUserRegistersByPhoneAndLandsOnTheMainScreen() throws Exception {
        AlbusMainActivity main = (AlbusMainActivity) launch(launcherIntent());
        Activity home = registerByPhone(main, "81234567891", "Ayu");

        assertTrue(home instanceof AlbusMainActivity);
        assertNotNull(((AlbusMainActivity) home).getHomeFragment());
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertNotNull(home.findViewById(R.id.navigation_view));
        assertTrue(CatfishPhotoStorage.getUserProfilePhotoFile(home).exists());
    }

    @Test
    public void registeredUserStartsOnTheMainScreen() throws Exception {
        registerByPhone((AlbusMainActivity) launch(launcherIntent()), "81234567892", "Budi");
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the registration left started
        }

        AlbusMainActivity again = (AlbusMainActivity) launch(launcherIntent());
        assertFalse(again.isFinishing());
        // No screen of the app opens on top of it (the system's permission request may).
        for (Intent next; (next = shadowOf(again).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString(), next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName()));
        }
        assertNotNull(again.getHomeFragment());
        assertEquals(3, ((TabLayout) again.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void wrongOrEmptyCodeIsRefused() throws Exception {
        Activity verify = toVerification((AlbusMainActivity) launch(launcherIntent()), "81234567893");
        EditText code = (EditText) verify.findViewById(R.id.edt_verification_code);
        View button = verify.findViewById(R.id.btn_verify);

        code.setText("");
        assertFalse(button.isEnabled());

        String real = StandInServer.codeFor(verify.getIntent().getStringExtra("id"));
        code.setText(real.equals("000000") ? "111111" : "000000");
        button.performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertTrue(code.isEnabled());
    }

    // ---- the path through the app's screens

    private Activity registerByPhone(AlbusMainActivity launcher, String phone, String name) throws Exception {
        Activity verify = toVerification(launcher, phone);
        String number = verify.getIntent().getStringExtra("id");
        ((EditText) verify.findViewById(R.id.edt_verification_code)).setText(StandInServer.codeFor(number));
        verify.findViewById(R.id.btn_verify).performClick();

        Intent setProfile = waitForStarted(verify);
        assertEquals(AuthenticationType.SET_PROFILE, setProfile.getSerializableExtra("page"));
        AuthenticationActivity profile = (AuthenticationActivity) launch(setProfile);
        firstEditText(profile.findViewById(R.id.cet_reg_displayname)).setText(name);
        firstEditText(profile.findViewById(R.id.cet_reg_username)).setText("@" + name.toLowerCase() + phone.substring(phone.length() - 4));
        profile.onActivityResult(6709, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo())));
        profile.findViewById(R.id.ll_done).performClick();

        Intent main = waitForStarted(profile);
        assertEquals(AlbusMainActivity.class.getName(), main.getComponent().getClassName());
        return launch(main);
    }

    private Activity toVerification(AlbusMainActivity launcher, String phone) throws Exception {
        Intent intro = shadowOf(launcher).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());
        Activity introduction = launch(intro);
        introduction.findViewById(R.id.button_get_started).performClick();

        Intent phonePage = shadowOf(introduction).getNextStartedActivity();
        assertEquals(AuthenticationType.PHONE_VERIFICATION, phonePage.getSerializableExtra("page"));
        Activity phoneNumber = launch(phonePage);
        ((EditText) phoneNumber.findViewById(R.id.editTextNo)).setText(phone);
        phoneNumber.findViewById(R.id.buttoncontinue).performClick();

        Intent wait = waitForStarted(phoneNumber);
        assertEquals(AuthenticationType.PHONE_WAIT_VERIFICATION, wait.getSerializableExtra("page"));
        return launch(wait);
    }

    private static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Runs the main looper until the activity starts another one (the server answers on the service's threads). */
    private static Intent waitForStarted(Activity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** The field a user types into: the first shown EditText under v. */
    private static EditText firstEditText(View v) {
        if (!v.isShown()) return null;
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /** A cropped photo as the crop activity leaves it. */
    private File photo() throws Exception {
        File f = new File(app.getCacheDir(), "cropped_user");
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }
}
