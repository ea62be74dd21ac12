package com.dornebex.authentication;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.dornebex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A new user's phone page: a number pasted with its leading 0 keeps every other 0. */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PhoneFieldTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void pastedNumberKeepsItsZeros() throws Exception {
        StandInServer.start();
        Activity intro = Finger.launch();
        Finger.tap(intro.findViewById(R.id.button_get_started));
        Activity phone = Finger.top();
        EditText field = (EditText) phone.findViewById(R.id.editTextNo);
        Finger.type(field, "08570042317");
        Finger.shot("phone-field.png");
        assertEquals("8570042317", field.getText().toString().replace(" ", ""));
    }
}
