package com.dornebex.authentication;

import static com.dornebex.authentication.Screens.firstEditText;
import static com.dornebex.authentication.Screens.launch;
import static com.dornebex.authentication.Screens.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.Start;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.SettingsMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in by e-mail against the stand-in server: a user registered by phone registers an e-mail
 * and password; on a new install the phone page's "Sign in" refuses a wrong password and signs in
 * with the right one, landing on the main screen.
 */
@RunWith(BraderaTestRunner.class)
public class EmailSignInTest {

    @Before
    public void setUp() throws Exception {
        Screens.install();
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void userRegistersAnEmailAndSignsInWithIt() throws Exception {
        AlbusMainActivity main = (AlbusMainActivity) Screens.registerByPhone("81234567894", "Citra");
        main.launchRegisterEmailFragment();
        Activity register = launch(shadowOf(main).getNextStartedActivity());
        Screens.forgetStarted();
        firstEditText(register.findViewById(R.id.cet_email)).setText("citra@example.com");
        firstEditText(register.findViewById(R.id.cet_password)).setText("secret1");
        firstEditText(register.findViewById(R.id.cet_confirm_password)).setText("secret1");
        Start.screenshot(register, "8-register-email.png");
        register.findViewById(R.id.ll_sign_in).performClick();
        assertEquals(SettingsMenuActivity.class.getName(), waitForStarted(register).getComponent().getClassName());

        Screens.newInstall();
        Activity phone = Screens.toPhonePage();
        phone.findViewById(R.id.button_SIGN_IN).performClick();
        Intent signInPage = shadowOf(phone).getNextStartedActivity();
        assertEquals(AuthenticationType.SIGN_IN, signInPage.getSerializableExtra("page"));
        Activity signIn = launch(signInPage);

        String refused = signIn.getString(R.string.error_sign_in);
        signIn(signIn, "citra@example.com", "wrong1");
        Session.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(refused));
        assertNull(shadowOf(signIn).getNextStartedActivity());
        Start.screenshot(signIn, "9-sign-in.png");

        signIn(signIn, "citra@example.com", "secret1");
        Activity home = launch(waitForStarted(signIn));
        assertNotNull(((AlbusMainActivity) home).getHomeFragment());
    }

    private static void signIn(Activity page, String email, String password) throws Exception {
        firstEditText(page.findViewById(R.id.etEmail)).setText(email);
        firstEditText(page.findViewById(R.id.etPassword)).setText(password);
        page.findViewById(R.id.btnSignIn).performClick();
        Screens.confirmLogin(page);
    }
}
