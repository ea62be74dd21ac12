package com.dornebex.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Friend;
import com.bradera.Session;
import com.bradera.notification.NotifManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Settings, Notification, from the main screen's drawer: a chat sound picked and chat vibration switched on, both by a
 * tap on the row's text; a friend's next message notifies with that sound and vibrates.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SettingNotifFragmentTest {

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void nextMessageNotifiesWithThePickedToneAndVibration() throws Exception {
        Session s = new Session("+628110000942");
        Activity main = Finger.launch();
        Friend budi = new Friend(s, "+628110000941", "Budi");
        Activity page = SettingBackupFragmentTest.toSettings(main, "Notification");
        Finger.tap("Chat sound");
        Intent picker = Finger.OUTSIDE.get(Finger.OUTSIDE.size() - 1);
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // the system's tone picker (another app) hands back the tone the user picked, one of the device's sounds
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        Finger.tap("Vibrate for chats");
        Finger.shot("setting-notification.png");

        budi.text("hello " + System.nanoTime());
        NotificationManager notifications = (NotificationManager) s.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Finger.waitFor(() -> shadowOf(notifications).getNotification(NotifManager.NEWMESSAGE_NOTIFICATION_ID) != null);
        Notification shown = shadowOf(notifications).getNotification(NotifManager.NEWMESSAGE_NOTIFICATION_ID);
        assertEquals(tone, shown.sound);
        assertArrayEquals(NotifManager.vibratePattern(), shadowOf((Vibrator) s.app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    }
}
