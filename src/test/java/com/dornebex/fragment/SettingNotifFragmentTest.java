package com.dornebex.fragment;

import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.notification.NotifManager;
import com.dornebex.R;
import com.dornebex.activity.SettingsMenuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Settings, notifications page: chat vibration switched on, a friend's new message shows a notification and vibrates. */
@RunWith(BraderaTestRunner.class)
public class SettingNotifFragmentTest {

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void newMessageNotifiesWithTheChosenVibration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] friend = StandInServer.register("+628110000941");
        String[] me = StandInServer.register("+628110000942");
        Session s = new Session(me).serve(friend[0]);
        waitFor(() -> StandInServer.output().contains("PUSH subscribe " + me[0]));

        SettingsMenuActivity settings = Robolectric.buildActivity(SettingsMenuActivity.class,
                new Intent(app, SettingsMenuActivity.class).putExtra("page", 19)).setup().get();
        settings.findViewById(R.id.swVibrateChat).performClick();

        s.api.sendMessage(s.host(), friend[0], me[0], "hello " + System.nanoTime(), System.currentTimeMillis());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(NotifManager.NEWMESSAGE_NOTIFICATION_ID) != null);
        assertArrayEquals(NotifManager.vibratePattern(), shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    }
}
