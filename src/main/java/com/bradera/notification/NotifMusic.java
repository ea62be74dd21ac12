/*
 * Shows and removes the ongoing media-player notification, which opens the music screen and shows
 * whether the player is playing or paused. notifMusic reads the room name, video flag and play
 * state from the FizzPlayer instance when one exists, then posts under the fixed
 * NOTIF_MUSIC_PLAYER id, so each call replaces the previous one. removePlayerNotif cancels that
 * id. The private helpers send or wrap a MEDIAPLAYER broadcast carrying an action type, and create
 * a media session.
 */
package com.bradera.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.support.v4.app.TaskStackBuilder;

import com.bradera.base.FizzPlayer;
import com.bradera.util.Utils;

public class NotifMusic {

    private static final String TAG = "NotifMusic";


    // Incoming call notifications
    public static final int VOICE_CALLING                 = 0;
    /**
     * Values 0 and 1 distinguish an outgoing call from an incoming one.
     */
    public static final int VOICE_INCOMING_CALL           = 1;

    // CLASS VARIABLES
    private Context mContext = null;	 	        // Parent activity context
    /**
     * May be null; notifying and cancelling are then skipped.
     */
    private NotificationManager mManager = null;	// {@link #NotificationManager} instance
    private int mIdNotif = -1;

    // CLASS CONSTRUCTORS
    //--------------------------------------------------------


    /**
     *  Standard constructor
     *
     *  @param  ctx     Application context
     */

    public NotifMusic(Context ctx,NotificationManager mNotifManager,int idNotif)
    {
        // Set class variables
        mContext = ctx;
        mManager = mNotifManager;
        mIdNotif = idNotif;

    }

    private PendingIntent generateAction(int id) {
        Intent intent = new Intent("com.bradera.intents.action.MEDIAPLAYER");
        intent.putExtra("action_type", id);
        // The action id is also the request code, so each action keeps its own PendingIntent
        // instead of sharing one.
        return PendingIntent.getBroadcast(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private MediaSession getSession() {
        // Each call creates a new session, active and carrying fixed artist, album and title
        // strings.
        MediaSession ms = new MediaSession(mContext, "cfmediaplayer");
        ms.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Unknown Artist")
                .putString(MediaMetadata.METADATA_KEY_ALBUM, "Unknown Album")
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Unknown Title")
                .build());
        ms.setActive(true);
        return ms;
    }

    private void startAction(int id) {
        Intent intent = new Intent("com.bradera.intents.action.MEDIAPLAYER");
        intent.putExtra("action_type", id);
        // Sends the same broadcast immediately instead of wrapping it for later.
        mContext.sendBroadcast(intent);
    }

    public void destroy(){

    }

    // Show the ongoing player notification
    public void notifMusic(String sRoomName,boolean showActivity)
    {

        // Use the audio notification
        //-------------------------------------------------------------------------------
        int resourceId1 =  mContext.getResources().getIdentifier("bradera_player", "string",
                "com.bradera");

        Intent startActivityIntent = new Intent("com.bradera.action.mediaplayer.notif",
                null,
                mContext,
                Utils.getApplicationActivityClass(mContext,"musicActivity"));

        // SINGLE_TOP reuses the music screen when it is already on top instead of stacking a copy.
        startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if(FizzPlayer.hasInst()) {
            startActivityIntent.putExtra("name", FizzPlayer.getInst().getRoomName());
            startActivityIntent.putExtra("hasvideotrack", FizzPlayer.getInst().hasVideoTrack());
        }

        PendingIntent contentIntent = null;
        // With showActivity true the screen opens alone; otherwise TaskStackBuilder adds its
        // parent screens so Back goes through them. Both use FLAG_CANCEL_CURRENT, so the previous
        // PendingIntent is replaced with one carrying the new extras.
        if(showActivity) {
            contentIntent = PendingIntent.getActivity(mContext,
                    0,
                    startActivityIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }else{
            TaskStackBuilder task = TaskStackBuilder.create(mContext);
            task.addParentStack(Utils.getApplicationActivityClass(mContext,"musicActivity"));
            task.addNextIntent(startActivityIntent);
            contentIntent =
                    task.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        String subText = "";
        if(FizzPlayer.hasInst()){
            int resId;
            // The paused text is used only when the player reports both playing and paused; every
            // other state, including not playing, shows the playing text.
            if(FizzPlayer.getInst().isPlayerPlaying()) {
                resId = mContext.getResources().getIdentifier("playing", "string", "com.bradera");
                if(FizzPlayer.getInst().isPlayerPaused()) {
                    resId = mContext.getResources().getIdentifier("paused", "string", "com.bradera");
                }
            }
            else
                resId = mContext.getResources().getIdentifier("playing", "string", "com.bradera");
            subText = mContext.getString(resId);
        }

        Notification.Builder builder = null;

        if ( Utils.hasOreo()) {
            builder = new Notification.Builder(mContext,"channel_fizzplayer");
            // On Oreo the channel is used and the builder sound is cleared, so updates do not
            // sound.
            builder.setSound(null, null);
        }else{
            builder = new Notification.Builder(mContext);
        }

        Utils.hasLollipopMR1();

        int resourceId =  mContext.getResources().getIdentifier("ic_stat_notify", "drawable",
                "com.bradera");

        // setWhen(0) gives a fixed timestamp.
        builder.setSmallIcon(resourceId)
                .setContentTitle(mContext.getString(resourceId1))
                .setContentText(sRoomName)
                .setContentIntent(contentIntent)
                .setSubText(subText)
                .setWhen(0);

        if (Utils.hasJellyBean())
            builder.setPriority(Notification.PRIORITY_MAX);

        if (Utils.hasLollipop())
            builder.setColor(Utils.getApplicationResourcesColor(mContext,"notificationIconChatColor"));

        // Ongoing, so the user cannot swipe it away; only removePlayerNotif clears it.
        builder.setOngoing(true);

        if (mManager != null) {
            mManager.notify(NotifManager.NOTIF_MUSIC_PLAYER, builder.build());
        }
    }


    /**
     * Clears any created notifications.
     */
    public void removePlayerNotif() {
        if (mManager != null) {
            mManager.cancel(NotifManager.NOTIF_MUSIC_PLAYER);
        }
    }

}
