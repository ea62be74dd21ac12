package com.dornebex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.dornebex.R;
import com.dornebex.activity.SettingsMenuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Settings, Account, as a user reaches it from the main screen's drawer: the e-mail page (its gender dialog: AccountSettingTest). */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AccountSettingScreenTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    /** E-mail: the e-mail page (SettingsMenuActivity page 61) with its rows. */
    @Test
    public void emailPageOpens() throws Exception {
        new Session("+628119100001");
        Activity account = toAccount(Finger.launch());
        Finger.tap(account.findViewById(R.id.actAccount_llEmail));
        Finger.waitFor(() -> Finger.top() != account);
        assertEquals(61, Finger.top().getIntent().getIntExtra("page", 0));
        Finger.shot("account-email-page.png");
        assertTrue(Finger.texts().contains(account.getString(R.string.email_account_setting_change_password)));
    }

    /** The drawer (the profile icon of the main screen's bar), Settings, Account. */
    static Activity toAccount(Activity main) throws Exception {
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Settings");
        Finger.tap("Account");
        Finger.top(SettingsMenuActivity.class);
        assertTrue(Finger.texts().contains("Gender"));
        return Finger.top();
    }
}
