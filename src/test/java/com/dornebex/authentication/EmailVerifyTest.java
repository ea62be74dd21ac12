package com.dornebex.authentication;

import static com.dornebex.authentication.Screens.firstEditText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.SettingsMenuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A user registered by phone adds an e-mail from the Updates tab's card; the e-mail's page (Settings, page 61)
 * sends the code again and goes on to the page that takes it; the code the server sent verifies the e-mail, and
 * the account page shows it verified and its e-mail row opens the e-mail's page again. An e-mail that another
 * account has verified is refused, and the user types another on the same page.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EmailVerifyTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void codeSentAgainVerifiesTheEmail() throws Exception {
        new Session("628120009011");
        registerEmail(Finger.launch(), "eka@example.com", "secret1");

        Activity page = Finger.top(SettingsMenuActivity.class);
        Finger.shot("email-not-verified.png");
        Finger.tap(page.findViewById(R.id.ll_resend_verification));
        Activity verify = Finger.top(AuthenticationActivity.class);
        // the code of the resend: the second the server sent to the e-mail
        Finger.waitFor(() -> StandInServer.output().stream().filter(l -> l.startsWith("CODE eka@example.com ")).count() == 2);
        Finger.type((EditText) verify.findViewById(R.id.et_reg_verify_code), StandInServer.codeFor("eka@example.com"));
        Finger.shot("email-verify-code.png");
        Finger.tap(verify.findViewById(R.id.btn_reg_verify));

        Activity main = Finger.top(AlbusMainActivity.class);
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Settings");
        Finger.tap("Account");
        Finger.waitFor(() -> Finger.texts().contains("eka@example.com"));
        Finger.shot("account-email-verified.png");
        assertTrue(Finger.texts().contains(main.getString(R.string.st_email)));

        // the account page's e-mail row opens the verified e-mail's page (61)
        Activity account = Finger.top(SettingsMenuActivity.class);
        Finger.tap("eka@example.com");
        Finger.waitFor(() -> Finger.top() != account);
        assertEquals(61, Finger.top().getIntent().getIntExtra("page", 0));
        Finger.shot("account-email-page.png");
        assertTrue(Finger.texts().contains(main.getString(R.string.email_account_setting_change_password)));
    }

    /**
     * An e-mail that another account has verified is refused with the server's reason; the page stays usable, and
     * the other e-mail the user types then registers.
     */
    @Test
    public void emailOfAnotherAccountIsRefusedAndAnotherRegisters() throws Exception {
        Session s = new Session("628120009012");
        // another account holds fajar@example.com, verified with the code the server sent to it
        assertTrue(s.api.registerBraderaAccount(s.server, "fajar@example.com", "secret2", "358240051111110", null).hasSuccess());
        assertTrue(s.api.activateUserEmail(s.server, "fajar@example.com", StandInServer.codeFor("fajar@example.com")).hasSuccess());

        Activity register = typeEmail(Finger.launch(), "fajar@example.com", "secret1");
        int toasts = ShadowToast.shownToastCount();
        Finger.tap(register.findViewById(R.id.ll_sign_in));
        Finger.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(register.getString(R.string.register_error_account_already_used)));
        Finger.shot("register-email-taken.png");
        assertFalse("the progress overlay stays over the page", register.findViewById(R.id.ll_progress).isShown());

        Finger.type(firstEditText(register.findViewById(R.id.cet_email)), "fajar.s@example.com");
        Finger.tap(register.findViewById(R.id.ll_sign_in));
        assertEquals(1, Finger.top(SettingsMenuActivity.class).getIntent().getIntExtra("id", 0));
    }

    /** The Updates tab's card opens the e-mail registration page; e-mail and password typed twice, then sent. */
    static void registerEmail(Activity main, String email, String password) throws Exception {
        Activity register = typeEmail(main, email, password);
        Finger.shot("8-register-email.png");
        Finger.tap(register.findViewById(R.id.ll_sign_in));
        assertEquals(1, Finger.top(SettingsMenuActivity.class).getIntent().getIntExtra("id", 0));
    }

    /** The Updates tab's card opens the e-mail registration page, where the e-mail and the password twice are typed. */
    private static Activity typeEmail(Activity main, String email, String password) throws Exception {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        Finger.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(0));
        Finger.tap(main.findViewById(R.id.button_register));
        Activity register = Finger.top(AuthenticationActivity.class);
        Finger.type(firstEditText(register.findViewById(R.id.cet_email)), email);
        Finger.type(firstEditText(register.findViewById(R.id.cet_password)), password);
        Finger.type(firstEditText(register.findViewById(R.id.cet_confirm_password)), password);
        return register;
    }
}
