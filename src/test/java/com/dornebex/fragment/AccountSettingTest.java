package com.dornebex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.dornebex.R;
import com.dornebex.activity.CustomActionBarPageActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, Account, from the main screen's drawer: its rows, the birthday and gender, the display name. */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AccountSettingTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void rowsShowTheirLabelsAndValues() throws Exception {
        Activity page = accountPage("628120009051");
        Finger.shot("account-page.png");
        assertTrue(Finger.texts().containsAll(Arrays.asList("Display name", "User 9051", "Phone number", "+628120009051",
                "Email (not verified)", "Password", "Birthday", "Gender")));
        assertEquals("User 9051", ((TextView) page.findViewById(R.id.actAccount_tvDisplayName)).getText().toString());
    }

    @Test
    public void birthdayAndGenderAreSavedAndShown() throws Exception {
        Activity page = accountPage("628120009052");
        int toasts = ShadowToast.shownToastCount();
        Finger.tap("Birthday");
        // the user turns the picker's calendar to the day
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().updateDate(1990, 2, 5);
        Finger.tap("OK");
        Finger.waitFor(() -> "05 Mar 1990".contentEquals(((TextView) page.findViewById(R.id.actAccount_tvBirthdate)).getText()));
        Finger.waitFor(() -> StandInServer.output().stream().anyMatch(l -> l.contains("05 Mar 1990")));
        Finger.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Birthday saved", ShadowToast.getTextOfLatestToast().trim());

        Finger.tap("Gender");
        Finger.shot("gender-dialog.png");
        Finger.tap(Finger.windows().get(Finger.windows().size() - 1).findViewById(R.id.rlMaleSwitch));
        String male = page.getString(R.string.gender_male1);
        Finger.waitFor(() -> male.contentEquals(((TextView) page.findViewById(R.id.actAccount_tvGender)).getText()));
        Finger.shot("account-birthday-gender.png");
        Finger.waitFor(() -> StandInServer.output().stream().anyMatch(l -> l.contains("\"gender\":\"" + male + "\"")));
    }

    @Test
    public void displayNameIsSavedAndShown() throws Exception {
        Activity page = accountPage("628120009053");
        Finger.tap("Display name");
        Activity name = Finger.top(CustomActionBarPageActivity.class);
        EditText field = (EditText) name.findViewById(R.id.edittext_name);
        Finger.waitFor(() -> "User 9053".contentEquals(field.getText()));
        Finger.type(field, "Sekar Ayu");
        Finger.shot("display-name.png");
        Finger.tap(name.findViewById(R.id.btnAction));
        Finger.waitFor(() -> Finger.top() == page
                && "Sekar Ayu".contentEquals(((TextView) page.findViewById(R.id.actAccount_tvDisplayName)).getText()));
        Finger.waitFor(() -> StandInServer.output().stream().anyMatch(l -> l.contains("/setusername") && l.contains("Sekar")));
    }

    /** Signed in with this phone, the drawer's Settings, Account; the page once it shows the user's name. */
    static Activity accountPage(String phone) throws Exception {
        new Session(phone);
        Activity page = SettingBackupFragmentTest.toSettings(Finger.launch(), "Account");
        Finger.waitFor(() -> Finger.texts().contains("User " + phone.substring(phone.length() - 4)));
        return page;
    }
}
