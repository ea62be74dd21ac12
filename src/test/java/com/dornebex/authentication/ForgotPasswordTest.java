package com.dornebex.authentication;

import static com.dornebex.authentication.Screens.firstEditText;
import static com.dornebex.authentication.Screens.launch;
import static com.dornebex.authentication.Screens.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.Start;
import com.bradera.crypto.CryptoV2;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Forgot password against the stand-in server: from the sign-in page the user asks for a reset, the
 * code the server printed for the e-mail sets a new password, and the new one signs in.
 */
@RunWith(BraderaTestRunner.class)
public class ForgotPasswordTest {

    @Before
    public void setUp() throws Exception {
        Screens.install();
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void serverCodeResetsThePasswordAndTheNewOneSignsIn() throws Exception {
        String email = "dewi@example.com";
        accountWithEmail("81234567895", email, "oldpass1");

        Activity phone = Screens.toPhonePage();
        phone.findViewById(R.id.button_SIGN_IN).performClick();
        Activity signIn = launch(shadowOf(phone).getNextStartedActivity());
        signIn.findViewById(R.id.tvForgot).performClick();
        Activity forgot = launch(shadowOf(signIn).getNextStartedActivity());
        firstEditText(forgot.findViewById(R.id.cet_name)).setText(email);
        Start.screenshot(forgot, "10-forgot-password.png");
        forgot.findViewById(R.id.next_button).performClick();
        Activity send = launch(shadowOf(forgot).getNextStartedActivity());
        Start.screenshot(send, "11-forgot-send.png");
        send.findViewById(R.id.btn_request_reset).performClick();

        Activity reset = launch(waitForStarted(send));
        firstEditText(reset.findViewById(R.id.et_reset_code)).setText(StandInServer.codeFor(email));
        firstEditText(reset.findViewById(R.id.et_reset_pass)).setText("newpass1");
        assertTrue(reset.findViewById(R.id.btn_reset_pass).isEnabled());
        Start.screenshot(reset, "12-forgot-verify.png");
        reset.findViewById(R.id.btn_reset_pass).performClick();

        Activity login = launch(waitForStarted(reset));
        firstEditText(login.findViewById(R.id.inputEmail)).setText(email);
        firstEditText(login.findViewById(R.id.inputPass)).setText("newpass1");
        Start.screenshot(login, "13-login.png");
        login.findViewById(R.id.btnLogin).performClick();
        Screens.confirmLogin(login);
        assertEquals(AlbusMainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
    }

    /** The user's account as their old phone left it: registered by phone, with an e-mail and password. */
    private static void accountWithEmail(String phone, String email, String password) throws Exception {
        CatfishRESTAPI api = new CatfishRESTAPI();
        String server = CatfishService.getRegistrationServer();
        assertTrue(api.notifyToVerifyNumber(server, phone).hasSuccess());
        assertTrue(api.verifyNumberForLoginRegister(server, phone, StandInServer.codeFor(phone), null).hasSuccess());
        CatfishRESTAPI.CatfishResult r = api.registerWithPhoneNumber(server, phone);
        assertEquals(0, api.registerEmailAccount(server, r.userpin, phone, email, CryptoV2.SHA1(password)).code);
    }
}
