package com.dornebex.authentication;

import static com.dornebex.authentication.Screens.firstEditText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.service.CatfishService;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.SettingsMenuActivity;
import com.dornebex.introduction.IntroductionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in by e-mail against the stand-in server: a user registered by phone registers an e-mail and password from
 * the updates tab's register card; on a new install the phone page's "Sign in" refuses a wrong password and signs in
 * with the right one once the user continues in the confirm dialog, landing on the main screen, whose Friends page
 * lists the two friends back (and no request from them: their requests were taken by the old install).
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EmailSignInTest {

    @Before
    public void setUp() throws Exception {
        Screens.install();
    }

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void userRegistersAnEmailAndSignsInWithIt() throws Exception {
        Session s = new Session("+6281234567894");
        Activity main = Finger.launch();
        new Friend(s, "+6281234567895", "Yaw Boateng");
        new Friend(s, "+6281234567896", "Ama Mensah");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0);
        Finger.tap(tabs.getChildAt(0));
        Finger.tap(main.findViewById(R.id.button_register));
        Activity register = Finger.top(AuthenticationActivity.class);
        Finger.type(firstEditText(register.findViewById(R.id.cet_email)), "citra@example.com");
        Finger.type(firstEditText(register.findViewById(R.id.cet_password)), "secret1");
        Finger.type(firstEditText(register.findViewById(R.id.cet_confirm_password)), "secret1");
        Finger.shot("8-register-email.png");
        Finger.tap(register.findViewById(R.id.ll_sign_in));
        Finger.top(SettingsMenuActivity.class);
        Finger.close();

        Screens.newInstall();
        Finger.launch();
        Activity intro = Finger.top(IntroductionActivity.class);
        // the user reads the introduction while the launcher's account check runs
        Finger.waitFor(() -> CatfishService.getCatfishPreferences().getInt("cfid_loginstate", 0) != 0);
        Finger.tap(intro.findViewById(R.id.button_get_started));
        Finger.tap(Finger.top(AuthenticationActivity.class).findViewById(R.id.button_SIGN_IN));
        Activity signIn = Finger.top(AuthenticationActivity.class);

        int toasts = ShadowToast.shownToastCount();
        signIn(signIn, "citra@example.com", "wrong1", true);
        Finger.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Sign in failed. Wrong email or password.", ShadowToast.getTextOfLatestToast().trim());
        assertTrue(Finger.top() == signIn);
        Finger.shot("9-sign-in.png");

        signIn(signIn, "citra@example.com", "secret1", false);
        assertTrue(Finger.top(AlbusMainActivity.class).getHomeFragment() != null);
        // a new install's main screen starts with its two tutorial steps; a tap closes each
        Finger.shot("main-tutorial.png");
        Finger.tap(signIn.getString(R.string.tutorial_got_it));
        Finger.tap(signIn.getString(R.string.tutorial_got_it));
        assertTrue(CatfishService.getCatfishPreferences().getBoolean("done_maintutorial", false));
        Finger.tap(Finger.top().findViewById(R.id.iv_action_profile));
        Finger.tap("Friends");
        Finger.waitFor(() -> Finger.texts().contains("Yaw Boateng") && Finger.texts().contains("Ama Mensah"));
        Finger.shot("friends-restored.png");
        assertFalse(Finger.texts().contains(signIn.getString(R.string.friend_list_header_notice)));
    }

    /** Types the e-mail and password, taps Sign in, and Continue in the dialog that asks first (AlbusDialog 66). */
    private static void signIn(Activity page, String email, String password, boolean shot) throws Exception {
        Finger.type(firstEditText(page.findViewById(R.id.etEmail)), email);
        Finger.type(firstEditText(page.findViewById(R.id.etPassword)), password);
        Finger.tap(page.findViewById(R.id.btnSignIn));
        Finger.waitFor(() -> Finger.windows().size() > 1);
        View dialog = Finger.windows().get(Finger.windows().size() - 1);
        if (shot) Finger.shot("sign-in-confirm.png");
        Finger.tap(dialog.findViewById(R.id.btnAction));
    }
}
