package com.dornebex.fragment;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.Host;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.backup.SuperBackup;
import com.bradera.service.CatfishService;
import com.dornebex.R;
import com.dornebex.activity.SettingsMenuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Settings, backup page: a daily cycle over Wi-Fi or cellular is picked; the hourly alarm the service set
 * runs SuperBackupActivator, which writes the backup at its hour (01); after the data changed, "Restore"
 * puts the backed-up data back.
 */
@RunWith(BraderaTestRunner.class)
public class SettingBackupFragmentTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Session.stop();
    }

    @Test
    public void scheduledBackupRunsByThePickedCycleAndIsRestored() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Host.serve("com.bradera.service.CatfishService", "com.bradera.service.UISERVICE");
        CatfishService.getCatfishPreferences().edit().putString("userpin", "B4CKUP01").putString("backup_marker", "before").commit();
        // the device's clock shows hour 01, the hour the scheduled backup runs
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (1 - utcHour + 36) % 24 - 12)));

        SettingsMenuActivity activity = Robolectric.buildActivity(SettingsMenuActivity.class,
                new Intent(app, SettingsMenuActivity.class).putExtra("page", 74)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        pick(activity.findViewById(R.id.backup_cycle), SuperBackup.CYCLE_DAILY);
        pick(activity.findViewById(R.id.backup_over), SuperBackup.OVER_WIFI_CELLULAR);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (SuperBackup.ACTIVATOR.equals(shadowOf(a.operation).getSavedIntent().getAction())) a.operation.send();
        }
        waitFor(() -> CatfishService.getCatfishPreferences().getLong(SuperBackup.LOCAL_LAST_TRY, 0) > 0);
        assertTrue(SuperBackup.isBackupFileExists());

        CatfishService.getCatfishPreferences().edit().putString("backup_marker", "after").commit();
        File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs/" + app.getPackageName() + "_preferences.xml");
        activity.findViewById(R.id.btn_restore).performClick();
        waitFor(() -> new String(Files.readAllBytes(prefs.toPath()), StandardCharsets.UTF_8).contains(">before<"));
    }

    /** Opens the row's choice dialog and picks the item at position. */
    private static void pick(android.view.View row, int position) {
        row.performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
