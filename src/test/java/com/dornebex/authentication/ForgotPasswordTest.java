package com.dornebex.authentication;

import static com.dornebex.authentication.Screens.firstEditText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.crypto.CryptoV2;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Forgot password, from the launcher's sign-in page: the code the server sent to the e-mail sets a new password and
 * the new one signs in; an e-mail no account has is refused on the page that asks for the code.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ForgotPasswordTest {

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
    public void serverCodeResetsThePasswordAndTheNewOneSignsIn() throws Exception {
        String email = "dewi@example.com";
        accountWithEmail("628120009041", email, "oldpass1");

        Activity send = askForCode(email);
        Finger.tap(send.findViewById(R.id.btn_request_reset));
        Activity reset = Finger.top();
        // the code of the reset: the second the server sent to the e-mail (the first came when the e-mail was added)
        Finger.waitFor(() -> StandInServer.output().stream().filter(l -> l.startsWith("CODE " + email + " ")).count() == 2);
        Finger.type(firstEditText(reset.findViewById(R.id.et_reset_code)), StandInServer.codeFor(email));
        Finger.type(firstEditText(reset.findViewById(R.id.et_reset_pass)), "newpass1");
        Finger.shot("12-forgot-verify.png");
        Finger.tap(reset.findViewById(R.id.btn_reset_pass));

        Finger.waitFor(() -> Finger.top().findViewById(R.id.inputEmail) != null);
        Activity login = Finger.top();
        Finger.type(firstEditText(login.findViewById(R.id.inputEmail)), email);
        // the old password is refused
        Finger.type(firstEditText(login.findViewById(R.id.inputPass)), "oldpass1");
        int toasts = ShadowToast.shownToastCount();
        Finger.tap(login.findViewById(R.id.btnLogin));
        Finger.tap(Finger.windows().get(Finger.windows().size() - 1).findViewById(R.id.btnAction));
        Finger.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Something went wrong (wrong email or password)", ShadowToast.getTextOfLatestToast().trim());
        Finger.type(firstEditText(login.findViewById(R.id.inputPass)), "newpass1");
        Finger.shot("13-login.png");
        Finger.tap(login.findViewById(R.id.btnLogin));
        Finger.tap(Finger.windows().get(Finger.windows().size() - 1).findViewById(R.id.btnAction));
        Finger.top(AlbusMainActivity.class);
        // a new install's main screen starts with its two tutorial steps; a tap closes each
        Finger.tap(login.getString(R.string.tutorial_got_it));
        Finger.tap(login.getString(R.string.tutorial_got_it));
    }

    @Test
    public void emailNoAccountHasIsRefused() throws Exception {
        Activity send = askForCode("nobody@example.com");
        Finger.tap(send.findViewById(R.id.btn_request_reset));
        String refused = send.getString(R.string.error_default_fail);
        Finger.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(refused));
        assertTrue(send.findViewById(R.id.btn_request_reset).isEnabled());
        assertEquals(send, Finger.top());
    }

    /** From the launcher to the sign-in page's "forgot", the e-mail typed, on to the page that sends the code. */
    private static Activity askForCode(String email) throws Exception {
        Activity intro = Finger.launch();
        Finger.tap(intro.findViewById(R.id.button_get_started));
        Finger.tap(Finger.top().findViewById(R.id.button_SIGN_IN));
        Finger.tap(Finger.top(AuthenticationActivity.class).findViewById(R.id.tvForgot));
        Activity forgot = Finger.top();
        Finger.type(firstEditText(forgot.findViewById(R.id.cet_name)), email);
        Finger.shot("10-forgot-password.png");
        Finger.tap(forgot.findViewById(R.id.next_button));
        Activity send = Finger.top();
        Finger.shot("11-forgot-send.png");
        return send;
    }

    /** The user's account as their old phone left it: registered by phone with a name and profile, and an e-mail and password. */
    private static void accountWithEmail(String phone, String email, String password) throws Exception {
        String[] me = StandInServer.register(phone, "Dewi");
        assertEquals(0, new CatfishRESTAPI().registerEmailAccount(CatfishService.getRegistrationServer(), me[0], phone, email,
                CryptoV2.SHA1(password)).code);
    }
}
