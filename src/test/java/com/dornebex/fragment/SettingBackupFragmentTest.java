package com.dornebex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.backup.SuperBackup;
import com.bradera.backup.SuperBackupActivator;
import com.bradera.service.CatfishService;
import com.dornebex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Settings, Backup, reached from the main screen's drawer: a daily cycle over Wi-Fi or cellular is picked and the
 * hourly alarm writes the backup at its hour (01); a backup made with "block calls" off, restored after it was
 * switched on, leaves it off in the app's preferences.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SettingBackupFragmentTest {
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        System.setSecurityManager(null);
        Finger.close();
        Session.stop();
    }

    @Test
    public void scheduledBackupRunsByThePickedCycle() throws Exception {
        new Session("628110000941");
        // the device's clock shows hour 01, the hour the scheduled backup runs
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (1 - utcHour + 36) % 24 - 12)));
        Activity page = toSettings(Finger.launch(), "Backup");
        pick(page.findViewById(R.id.backup_cycle), SuperBackup.CYCLE_DAILY);
        pick(page.findViewById(R.id.backup_over), SuperBackup.OVER_WIFI_CELLULAR);

        // the system's alarm goes off
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (SuperBackup.ACTIVATOR.equals(shadowOf(a.operation).getSavedIntent().getAction())) a.operation.send();
        }
        Finger.waitFor(() -> CatfishService.getCatfishPreferences().getLong(SuperBackup.LOCAL_LAST_TRY, 0) > 0);
        // the broadcast is kept open (so the system keeps the app's process) while the backup runs, and closed when it ends
        BroadcastReceiver activator = null;
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent(SuperBackup.ACTIVATOR))) {
            if (r instanceof SuperBackupActivator) activator = r;
        }
        assertTrue("the activator let its broadcast end while the backup ran", shadowOf(activator).wentAsync());
        ShadowBroadcastPendingResult held = Shadow.extract(shadowOf(activator).getOriginalPendingResult());
        Finger.waitFor(() -> held.getFuture().isDone());
        assertTrue(SuperBackup.isBackupFileExists());
    }

    @Test
    public void restoredSettingStaysInForce() throws Exception {
        new Session("628110000942");
        Activity backup = toSettings(Finger.launch(), "Backup");
        Finger.tap(backup.findViewById(R.id.btn_backup));
        Finger.waitFor(() -> app.getString(R.string.backup_succeed).equals(ShadowToast.getTextOfLatestToast().trim()));
        Finger.back();
        Finger.tap("Call setting");
        Activity calls = Finger.top();
        Finger.tap(calls.findViewById(R.id.rl_block_call));
        File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs/com.bradera.pref.xml");
        assertTrue(read(prefs).contains("\"block_voice_call\" value=\"true\""));
        Finger.back();
        Finger.tap("Backup");
        backup = Finger.top();
        Finger.shot("backup-page.png");
        // the restore ends the process for the launcher to start the app again; the host keeps its own process
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            Finger.tap(backup.findViewById(R.id.btn_restore));
            Finger.waitFor(() -> false);
            fail("the app did not restart");
        } catch (SecurityException restarted) {
            System.setSecurityManager(null);
        }
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shadowOf(app).getNextStartedActivity().getComponent());
        // the backup was made before the setting was ever switched: the restored file has it off (absent)
        assertFalse(read(prefs), read(prefs).contains("\"block_voice_call\" value=\"true\""));
    }

    /** The main screen's drawer, Settings, then the row with this text. */
    static Activity toSettings(Activity main, String row) throws Exception {
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Settings");
        Finger.tap(row);
        return Finger.top();
    }

    /** Opens the row's choice dialog and taps the item at position. */
    private static void pick(View row, int position) throws Exception {
        Finger.tap(row);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        Finger.tap(list.getChildAt(position));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
