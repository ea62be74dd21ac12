package com.dornebex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradera.BraderaTestRunner;
import com.dornebex.R;
import com.dornebex.activity.SettingsMenuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.util.Locale;

/**
 * Settings, language page: the language picked is saved and applied to the app, which restarts (the page ends
 * the process; here the host stops that exit); after the restart the app starts in it, and the page opened again
 * marks the saved language.
 */
@RunWith(BraderaTestRunner.class)
public class SettingLanguageFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void pickedLanguageIsSavedAndAppliedAfterRestart() {
        SettingsMenuActivity page = open();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            row(page, 0).performClick();   // Bahasa Indonesia
            fail("the app did not restart");
        } catch (SecurityException restarted) {
            // the process would end here and the launcher start again
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(new Locale("id").getLanguage(), app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shadowOf(page).getNextStartedActivity().getComponent());

        // the new process starts in the system's language, and the app's start applies the saved one
        Configuration system = new Configuration(app.getResources().getConfiguration());
        system.setLocale(locale);
        app.getResources().updateConfiguration(system, null);
        Locale.setDefault(locale);
        app.onCreate();
        page = open();
        assertEquals(new Locale("id").getLanguage(), page.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.VISIBLE, row(page, 0).findViewById(R.id.selection).getVisibility());
        assertEquals(View.GONE, row(page, 1).findViewById(R.id.selection).getVisibility());
    }

    private SettingsMenuActivity open() {
        SettingsMenuActivity a = Robolectric.buildActivity(SettingsMenuActivity.class,
                new Intent(app, SettingsMenuActivity.class).putExtra("page", 75)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static View row(SettingsMenuActivity page, int position) {
        return ((RecyclerView) page.findViewById(R.id.lang_list)).findViewHolderForAdapterPosition(position).itemView;
    }
}
