/*
 * Runs one MediaPlayer inside a service to play audio files from a list of paths. onCreate creates
 * and configures the player, and onStartCommand posts an ongoing notification that opens an
 * activity named in the app's meta-data. Bound clients reach the service through MusicBinder, fill
 * the list with setList and call playSong, which resets the player, sets the path and prepares
 * asynchronously; onPrepared then starts playback. Completion or an error calls stopSelf,
 * unbinding swaps in a fresh player, and onDestroy releases the player and removes the
 * notification.
 */
package com.bradera.mediaplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.ArrayList;

public class MediaPlayerService extends Service
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener{

    private static final String TAG = MediaPlayerService.class.getSimpleName();
    // Binder given to clients
    private final IBinder musicBind = new MusicBinder();
    // media player
    private MediaPlayer player;
    // song list
    private ArrayList songs = new ArrayList();
    private String songPath;

    /**
     * cancelNotification uses the literal 11, so this id and that literal have to stay equal.
     */
    private static final int NOTIFICATION_ID = 11;
    private MusicPlayerStateListener listener;

    @Override
    public void onCreate() {
        // create player
        super.onCreate();
        if (player == null) {
            player = new MediaPlayer();
        }

        initMusicPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // initialize notification
        initNotification();
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again and reposts the notification.
        return START_STICKY;
    }

    // initialize notification
    private void initNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The class is looked up under the key musicActivity, and tapping the notification opens
        // that activity.
        Class activityClass = Utils.getApplicationActivityClass(this, "musicActivity");
        Intent notificationIntent = new Intent(this, activityClass);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        Notification.Builder builder = new Notification.Builder(this);

        builder.setAutoCancel(false);
        builder.setTicker("this is ticker text");
        builder.setContentTitle("Music In Service App Tutorial");
        builder.setContentText("Listen To Music While Performing Other Tasks");
        // The icon is resolved by name from the com.bradera package at run time; getIdentifier
        // gives 0 when no such drawable exists.
        builder.setSmallIcon(this.getResources().getIdentifier("ic_stat_notify", "drawable", "com.bradera"));
        builder.setContentIntent(pendingIntent);
        // Ongoing keeps the user from swiping the notification away; it is removed only through
        // cancelNotification in onDestroy.
        builder.setOngoing(true);
        builder.build();
        Notification myNotication = builder.getNotification();
        notificationManager.notify(NOTIFICATION_ID, myNotication);
    }

    // cancel notification
    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(11);
    }

    // return activity class
    public static Class getApplicationActivityClass(Context context, String className) {

        Class mainActivityClass = null;
        try {
            Log.d(TAG, " --- getApplicationActivityClass: --- " + context.getPackageName());
            // Reads the application meta-data string stored under className and loads that class;
            // a missing package or class is logged and null is returned.
            String mainIntentName = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(className);
            Log.d(TAG, " --- getApplicationActivityClass Class Name : --- " + mainIntentName);
            mainActivityClass = Class.forName(mainIntentName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, " --- getApplicationActivityClass error 1 --- " + e.getMessage());
        } catch (ClassNotFoundException e) {
            Log.d(TAG, " --- getApplicationActivityClass error 2 --- " + e.getMessage());
        }

        return mainActivityClass;
    }

    public void initMusicPlayer() {
        // A partial wake lock keeps the CPU running while audio plays with the screen off, and
        // needs the WAKE_LOCK permission.
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnInfoListener(this);
        player.reset();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding throws away the old player and starts a fresh idle one, so a later bind begins
        // clean; returning false means onRebind is not called.
        player.stop();
        player.release();
        player = new MediaPlayer();
        initMusicPlayer();
        return false;
    }

    public void stopPlayer() {
        player.stop();
    }

    public void playSong(int position) {
        // stopMedia acts only while playing; the reset on the next line returns the player to idle
        // from any other state.
        stopMedia();

        player.reset();
        try {
            // position indexes the accumulated songs list. A bad index or unreadable path is
            // logged and nothing is played.
            player.setDataSource((String) songs.get(position));
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            Log.e("MUSIC SERVICE", "Error setting data source", e);
            return;
        }
        // Returns at once; onPrepared calls playMedia when the source is ready, so playback starts
        // without the caller doing more.
        player.prepareAsync();
    }

    public void setSong(String path) {
        songPath = path;
    }

    public void setList(ArrayList songs) {
        // Lists are appended, not replaced, so indexes keep counting: after two calls with three
        // paths each, playSong takes positions 0 to 5.
        this.songs.addAll(songs);
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }

        cancelNotification();
    }


    public void playMedia() {
        // start from the prepared or paused state begins or resumes playback; it is skipped while
        // already playing.
        if (!player.isPlaying()) {
            player.start();
        }
    }

    public void stopMedia() {
        if (player.isPlaying()) {
            player.stop();
        }
    }

    public void pauseMedia() {
        if (player.isPlaying()) {
            player.pause();
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopMedia();
        // stopSelf does not end the service while a client is still bound; it then ends once the
        // last client unbinds.
        stopSelf();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Toast.makeText(this, "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK " + extra, Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Toast.makeText(this, "MEDIA ERROR SERVER DIED " + extra, Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Toast.makeText(this, "MEDIA ERROR UNKNOWN " + extra, Toast.LENGTH_SHORT).show();
                break;
        }
        // Returning false makes MediaPlayer call onCompletion next, so every error also runs
        // stopMedia and stopSelf; other what codes only skip the toast.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
          playMedia();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    public void setOnMusicPlayerStateListenr(MusicPlayerStateListener listener){
        this.listener = listener;
    }

    /**
     * Hands same-process clients a direct reference to this service instance.
     */
    public class MusicBinder extends Binder {

        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }

    }

    public interface MusicPlayerStateListener {
        void onPlayerStop();
    }
}
