package com.dornebex.authentication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bradera.Finger;
import com.bradera.Host;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.Start;
import com.bradera.service.AuthManagerV3;
import com.bradera.service.CatfishService;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.introduction.IntroductionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start screens' path as a user takes it: the launcher, the introduction, the phone page, the code the
 * stand-in server printed, name and photo; and the activities the app starts, brought up as the system does.
 */
final class Screens {
    private Screens() {}

    /** Registers a new user by phone through the screens and returns the main screen it lands on. */
    static Activity registerByPhone(String phone, String name) throws Exception {
        // the phone has granted the app its camera
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity verify = toVerification(phone);
        String number = verify.getIntent().getStringExtra("id");
        ((EditText) verify.findViewById(R.id.edt_verification_code)).setText(StandInServer.codeFor(number));
        Start.screenshot(verify, "3-verification-code.png");
        verify.findViewById(R.id.btn_verify).performClick();

        Intent setProfile = waitForStarted(verify);
        assertEquals(AuthenticationType.SET_PROFILE, setProfile.getSerializableExtra("page"));
        AuthenticationActivity profile = (AuthenticationActivity) launch(setProfile);
        firstEditText(profile.findViewById(R.id.cet_reg_displayname)).setText(name);
        firstEditText(profile.findViewById(R.id.cet_reg_username)).setText("@" + name.toLowerCase() + phone.substring(phone.length() - 4));
        // the photo: Camera album in the photo dialog (24)
        Finger.tap(profile.findViewById(R.id.rl_change_pic));
        Finger.shot("4-set-profile-photo.png");
        Finger.tap(profile.getString(R.string.camera_album));
        // the gallery (another app) hands back the picked picture; the crop hands back the cropped one
        profile.onActivityResult(9162, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        profile.onActivityResult(6709, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo())));
        forgetStarted();   // the gallery and the crop
        Start.screenshot(profile, "4-set-profile.png");
        profile.findViewById(R.id.ll_done).performClick();

        Intent main = waitForStarted(profile);
        assertEquals(AlbusMainActivity.class.getName(), main.getComponent().getClassName());
        return launch(main);
    }

    /** From the launcher through the introduction to the phone page. */
    static Activity toPhonePage() throws Exception {
        Activity launcher = launch(launcherIntent());
        Intent intro = shadowOf(launcher).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());
        Activity introduction = launch(intro);
        // The user reads the introduction while the launcher's account check runs (it retries each second).
        Session.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return CatfishService.getCatfishPreferences().getInt("cfid_loginstate", 0) != 0;
        });
        Start.screenshot(introduction, "1-introduction.png");
        introduction.findViewById(R.id.button_get_started).performClick();

        Intent phonePage = shadowOf(introduction).getNextStartedActivity();
        assertEquals(AuthenticationType.PHONE_VERIFICATION, phonePage.getSerializableExtra("page"));
        return launch(phonePage);
    }

    /** On to the page that takes the code the server sent to the phone. */
    static Activity toVerification(String phone) throws Exception {
        Activity phoneNumber = toPhonePage();
        ((EditText) phoneNumber.findViewById(R.id.editTextNo)).setText(phone);
        Start.screenshot(phoneNumber, "2-phone-number.png");
        phoneNumber.findViewById(R.id.buttoncontinue).performClick();

        Intent wait = waitForStarted(phoneNumber);
        assertEquals(AuthenticationType.PHONE_WAIT_VERIFICATION, wait.getSerializableExtra("page"));
        return launch(wait);
    }

    /**
     * The app installed and started: its process new, so the PIN manager is at its initial state (tests share
     * one JVM), and CatfishService served to the app's bindService as the system would.
     */
    static void install() throws Exception {
        StandInServer.start();
        Field state = AuthManagerV3.class.getDeclaredField("mPinManState");
        state.setAccessible(true);
        state.setInt(null, AuthManagerV3.PINMAN_STATE_INIT);
        Host.serve("com.bradera.service.CatfishService", "com.bradera.service.UISERVICE");
    }

    /** A new install on another phone: the app's data gone. */
    static void newInstall() throws Exception {
        Session.newInstall();
        install();
    }

    static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Runs the main looper until the activity starts another one (the server answers on the service's threads). */
    static Intent waitForStarted(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        Session.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Confirms the dialog that asks before signing in (AlbusDialog 66). */
    static void confirmLogin(Activity page) throws Exception {
        FragmentManager fm = ((AppCompatActivity) page).getSupportFragmentManager();
        Session.waitFor(() -> fm.findFragmentByTag("LOGIN_ALERT_DIALOG") != null);
        fm.findFragmentByTag("LOGIN_ALERT_DIALOG").getView().findViewById(R.id.btnAction).performClick();
    }

    /** Forgets the activities started so far (the app-wide record the shadows share). */
    static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The field a user types into: the first shown EditText under v. */
    static EditText firstEditText(View v) {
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
    private static File photo() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped_user");
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }
}
