package com.bradera.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.bradera.BraderaTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(BraderaTestRunner.class)
@Config(application = android.app.Application.class)
public class CatfishPreferencesTest {

    /** A push may start the service only once cfid_loginstate says the account is registered. */
    @Test
    public void serviceStartWaitsForRegisteredLoginState() {
        Context context = RuntimeEnvironment.getApplication();
        CatfishPreferences prefs = new CatfishPreferences(context);

        assertFalse(prefs.isCfprefAlreadyToGo());
        prefs.edit().putInt("cfid_loginstate", 3).commit();   // waiting for login
        assertFalse(prefs.isCfprefAlreadyToGo());
        prefs.edit().putInt("cfid_loginstate", 5).commit();   // registered
        assertTrue(prefs.isCfprefAlreadyToGo());
    }

    /** What the service writes is what the settings screens and notifications read. */
    @Test
    public void stateIsSharedWithTheAppPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        new CatfishPreferences(context).edit().putInt("chatNotificationCount", 3).commit();

        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(context).getInt("chatNotificationCount", 0));
    }
}
