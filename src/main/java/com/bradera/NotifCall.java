/*
 * Posts and cancels the app's call notifications through the system NotificationManager. The
 * public entry point callBraderaVoiceCallNotif turns a call-state ordinal into one of three
 * builders: incoming (answer or reject), missed (call back or message), or outgoing and ongoing
 * (hang up). Incoming and ongoing notifications share CALL_NOTIFICATION_ID, so each new call state
 * replaces the one already shown. Missed calls post under MISSEDCALL_NOTIFICATION_ID and stay
 * until tapped or removed. Both IDs are static and are read from resources in the constructor, so
 * they hold 0 until the first instance is built.
 */
package com.bradera;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.bradera.util.Log;

public class NotifCall {
	private static final String TAG = NotifCall.class.getSimpleName();
	
	/**
	 * Holds the resource identifier of the string named call_notify_id, not the string's text;
	 * getIdentifier yields 0 when no such resource exists. Each new instance overwrites it.
	 */
	public static int CALL_NOTIFICATION_ID;
	
    // identifiers for states being notified
	public static final int VOICE_CALLING = 0;
	/**
	 * These values travel in the call_type extra of the call activity intent.
	 */
	public static final int VOICE_INCOMING_CALL = 1;
	
	// notification channel
	private static final String CHANNEL_FIZZCALL = "channel_fizzcall";
	/**
	 * Channel name shown to the user in the system notification settings.
	 */
	private static final String CHANNEL_FIZZCALL_SETTING_STR = "FizzCall Notification";
	
	
	private Context mContext = null;
	private String mPackage = null;
	/**
	 * Lazily filled cache used only by getNotifManager.
	 */
	private NotificationManager mNotifManager;
	
	public static int MISSEDCALL_NOTIFICATION_ID;

	/**
	 * Copy of the cached manager taken in the constructor. Every post and cancel goes through this
	 * field and is skipped when it is null.
	 */
	private NotificationManager mManager;
	
	public NotifCall(Context context) {
		mContext = context;
		mManager = getNotifManager();
		mPackage = context.getPackageName();
		CALL_NOTIFICATION_ID = context.getResources().getIdentifier("call_notify_id", "string", context.getPackageName());
		MISSEDCALL_NOTIFICATION_ID= context.getResources().getIdentifier("missedcall_notify_id", "string", context.getPackageName());

		
		// Builders on Oreo and later post to CHANNEL_FIZZCALL, so the channel must exist first.
		// Creating a channel that already exists is permitted and only updates its name.
		if (FizzCall.hasOreo()) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_FIZZCALL,
					CHANNEL_FIZZCALL_SETTING_STR,
					NotificationManager.IMPORTANCE_DEFAULT);

			channel.setLightColor(Color.RED);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			getNotifManager().createNotificationChannel(channel);
		}
	}

	public void destroy() {
		
	}
	
	/**
	 * Posts under the shared call ID, replacing any incoming or ongoing call notification already
	 * shown.
	 */
	private void buildCallNotif (Notification.Builder notif_builder) {
		Log.d(TAG, "call_id:" + CALL_NOTIFICATION_ID);
		if (mManager != null) mManager.notify(CALL_NOTIFICATION_ID, notif_builder.build());
		
	}
	
	/**
	 * CLEAR_TOP with SINGLE_TOP reuses an existing main activity and hands it this intent instead
	 * of stacking a new one. It shares request code 12345 with other PendingIntents, but its
	 * action keeps it distinct.
	 */
	private PendingIntent getCallHistoryPendingIntent(String identity, String name) {
		Intent notif_intent = new Intent(mContext, FizzCall.getApplicationActivityClass(mContext, "mainActivity"));
		notif_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notif_intent.putExtra("callHistory", "all");
		notif_intent.setAction("com.fizzcall.action.HAS_MISSED_CALL");
		return PendingIntent.getActivity(mContext, 12345, notif_intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Sends an implicit END_CALL broadcast instead of opening a screen. REJECT and HANGUP share
	 * this action and request code, so they resolve to one PendingIntent whose action_type extra
	 * FLAG_UPDATE_CURRENT overwrites on each call. The receiver must tell them apart by that
	 * extra.
	 */
	private PendingIntent getCallNotifBroadcastIntent ( FizzCall.BraderaCallNotifActionState action_type ) {
		Intent notif_intent = new Intent("com.bradera.intents.action.END_CALL");
		notif_intent.putExtra("action_type", action_type.ordinal());
		return PendingIntent.getBroadcast(mContext, 54321, notif_intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Shared base for incoming and ongoing notifications. Tapping the body opens the call activity
	 * with action NONE, and auto-cancel is off so a tap does not dismiss it.
	 */
	private Notification.Builder getCallNotifBuilder (String identity, String name, String key, int bll_enum) {
		 Notification.Builder notif_builder;
		 if (FizzCall.hasOreo()) {
			 notif_builder = new Notification.Builder(mContext, CHANNEL_FIZZCALL);
		 }
		 else {
			 notif_builder = new Notification.Builder(mContext);
		 }
		 PendingIntent pending_intent = getCallNotifPendingIntent(identity, name, key, bll_enum, FizzCall.BraderaCallNotifActionState.NONE);
		 
		 notif_builder.setSmallIcon(mContext.getResources().getIdentifier("ic_stat_notify_call", "drawable", mPackage));
		 notif_builder.setContentIntent(pending_intent);
		 notif_builder.setAutoCancel(false);
		 notif_builder.setPriority(Notification.PRIORITY_HIGH);
		 
		 return notif_builder;
	}
	
	/**
	 * The flag set starts the call activity in a fresh, cleared task.
	 */
	private PendingIntent getCallNotifPendingIntent(String identity, String name, String key, int bll_enum, FizzCall.BraderaCallNotifActionState action_type) {
		Intent notif_intent = new Intent(mContext, FizzCall.getApplicationActivityClass(mContext, "callActivity"));
		notif_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		notif_intent.putExtra("friendid", identity);
		notif_intent.putExtra("name", name);
		notif_intent.putExtra("sessuri", key);
		notif_intent.putExtra("call_type", bll_enum);
		notif_intent.putExtra("action_type", action_type.ordinal());
		// PendingIntents match on action and component but not on extras. Distinct actions
		// therefore keep the NONE, ANSWER and CALLBACK intents separate even though they share
		// request code 12345. FLAG_UPDATE_CURRENT then refreshes the extras of the matching one.
		notif_intent.setAction(action_type.toString());
		return PendingIntent.getActivity(mContext, 12345, notif_intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	private NotificationManager getNotifManager() {
		if (mNotifManager == null) {
			mNotifManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return mNotifManager;
	}
	
	/**
	 * Sticky notification with Answer, which opens the call activity, and Reject, which only sends
	 * the END_CALL broadcast.
	 */
	private void notifIncomingCall(String identity, String name, String key) {
		Notification.Builder notif_builder = getCallNotifBuilder(identity, name, key, VOICE_INCOMING_CALL);
		// Set title: name
		notif_builder.setContentTitle(name);
		
		// Set body: status
		int id = mContext.getResources().getIdentifier("callnotif_incoming", "string", mPackage);
		notif_builder.setContentText(mContext.getResources().getString(id));
		
		// Add action buttons: ANSWER, REJECT
		PendingIntent pending_intent = getCallNotifPendingIntent(identity, name, key, VOICE_INCOMING_CALL, FizzCall.BraderaCallNotifActionState.ANSWER);
		PendingIntent reject_intent = getCallNotifBroadcastIntent(FizzCall.BraderaCallNotifActionState.REJECT);
		id = mContext.getResources().getIdentifier("callnotifaction_answer", "string", mPackage);
		notif_builder.addAction(mContext.getResources().getIdentifier("ic_call_light", "drawable", mPackage),
				mContext.getResources().getString(id),
				pending_intent);
		id = mContext.getResources().getIdentifier("callnotifaction_reject", "string", mPackage);
		notif_builder.addAction(mContext.getResources().getIdentifier("ic_call_end_light", "drawable", mPackage),
				mContext.getResources().getString(id),
				reject_intent);
		
		// setColor exists only from API 21.
		if (FizzCall.hasLollipop()) {
			// Set colour of icon, text decoration
			int icon_color = FizzCall.getApplicationResourcesColor(mContext, "notificationIconChatColor");
			notif_builder.setColor(icon_color);
		}
		
		// Set status of Notification: can be sticky, ongoing,
		notif_builder.setOngoing(true);
		
		buildCallNotif(notif_builder);
		
	}
	
	/**
	 * Builds its own notification instead of using the shared builder, because it needs
	 * auto-cancel, vibration and a separate ID so it survives removeNotifCall.
	 */
	private void notifMissedCall(String identity, String name, String key) {
        Notification.Builder notif_builder;
        if (FizzCall.hasOreo()) notif_builder = new Notification.Builder(mContext, CHANNEL_FIZZCALL);
        else notif_builder = new Notification.Builder(mContext);
		// Call history summary missed call
		PendingIntent pending_intent = getCallHistoryPendingIntent(identity, name);
		// Set title: missed call
		notif_builder.setSmallIcon(mContext.getResources().getIdentifier("ic_stat_notify_call", "drawable", mPackage));
		int id = mContext.getResources().getIdentifier("callnotif_missed", "string", mPackage);
		notif_builder.setContentTitle(mContext.getResources().getString(id));
		
		notif_builder.setContentText(name);
		notif_builder.setContentIntent(pending_intent);
		notif_builder.setPriority(Notification.PRIORITY_HIGH);
		
		// Add action buttons: CALLBACK, MESSAGE
		pending_intent = getCallNotifPendingIntent(identity, name, key, VOICE_CALLING, FizzCall.BraderaCallNotifActionState.CALLBACK);
        // The Message action opens the chat screen. Its component and MESSAGE action differ from
        // the other intents that use request code 12345.
        Intent notif_intent = new Intent(mContext, FizzCall.getApplicationActivityClass(mContext, "chatGroupViewActivity"));
        notif_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notif_intent.putExtra("friendid", identity);
        notif_intent.putExtra("name", name);
        notif_intent.putExtra("page", 1);
        notif_intent.putExtra("identity", 1);
        notif_intent.putExtra("isofficial", false);
        notif_intent.putExtra("notfriend", false);
        notif_intent.setAction(FizzCall.BraderaCallNotifActionState.MESSAGE.toString());
        PendingIntent message_intent = PendingIntent.getActivity(mContext, 12345, notif_intent, PendingIntent.FLAG_UPDATE_CURRENT);
		id = mContext.getResources().getIdentifier("callnotifaction_callback", "string", mPackage);
        notif_builder.addAction(mContext.getResources().getIdentifier("ic_call_light", "drawable", mPackage),
                mContext.getResources().getString(id),
                pending_intent);
		id = mContext.getResources().getIdentifier("callnotifaction_message", "string", mPackage);
        notif_builder.addAction(mContext.getResources().getIdentifier("ic_chat_light", "drawable", mPackage),
                mContext.getResources().getString(id),
				message_intent);
		
		if (FizzCall.hasLollipop()) {
			// Set colour of icon, text decoration
			int icon_color = FizzCall.getApplicationResourcesColor(mContext, "notificationIconChatColor");
			notif_builder.setColor(icon_color);
		}
		
		// Set status to AUTOCANCEL, vibrate
		notif_builder.setAutoCancel(true);
		notif_builder.setPriority(Notification.PRIORITY_HIGH);
		
		
		// On Oreo and later the channel settings govern vibration, so this pattern only takes
		// effect on older releases.
		notif_builder.setVibrate(vibratePattern());
		
		Log.d(TAG, "call_id:" + MISSEDCALL_NOTIFICATION_ID);
		if (mManager != null) mManager.notify(MISSEDCALL_NOTIFICATION_ID, notif_builder.build());
    }

    /**
     * Vibrator timings in milliseconds: a 0 ms delay, then alternating on and off periods. That is
     * 500 on, 200 off, 200 on, 200 off, 500 on, 200 off, 200 on, and a final 1000 silent, for 3000
     * ms in total. A new array is returned on each call.
     */
    public static long[] vibratePattern() {
        long[] pattern = new long[9];
        pattern[0] = 0;
        pattern[1] = 500;
        pattern[2] = 200;
        pattern[3] = 200;
        pattern[4] = 200;
        pattern[5] = 500;
        pattern[6] = 200;
        pattern[7] = 200;
        pattern[8] = 1000;
        return pattern;
    }

    /**
     * Shows an outgoing or active call with a single Hang Up action.
     */
    private void notifOngoingCall(String identity, String name, String key, FizzCall.BraderaCallState call_state) {
		Notification.Builder notif_builder = getCallNotifBuilder(identity, name, key, VOICE_CALLING);
		// Set title: name
		notif_builder.setContentTitle(name);
		// Set body : status
		int id = 0;
		// CALLING and ONGOINGCALL get their own text. Any other state, including the WAITING
		// passed in by callBraderaVoiceCallNotif, shows the dialing text.
		switch (call_state) {
		case CALLING:
			id = mContext.getResources().getIdentifier("callnotif_calling", "string", mPackage);
			notif_builder.setContentText(mContext.getResources().getString(id));
			break;
		case ONGOINGCALL:
			// The chronometer counts up from the notification's post time, so each repost under
			// the same ID restarts the timer display.
			id = mContext.getResources().getIdentifier("callnotif_ongoing", "string", mPackage);
			notif_builder.setContentText(mContext.getResources().getString(id));
			// Uses chronometer
			notif_builder.setUsesChronometer(true);
			
			break;
		default:
			id = mContext.getResources().getIdentifier("callnotif_dialing", "string", mPackage);
			notif_builder.setContentText(mContext.getResources().getString(id));
		}
		
		
		// Add action button: HANGUP
		PendingIntent pending_intent = getCallNotifBroadcastIntent(FizzCall.BraderaCallNotifActionState.HANGUP);
		id = mContext.getResources().getIdentifier("callnotifaction_hangup", "string", mPackage);
		notif_builder.addAction(mContext.getResources().getIdentifier("ic_call_end_light", "drawable", mPackage),
				mContext.getResources().getString(id),
				pending_intent);

		if (FizzCall.hasLollipop()) {
			// Set colour of icon, text decoration
			int icon_color = FizzCall.getApplicationResourcesColor(mContext, "notificationIconChatColor");
			notif_builder.setColor(icon_color);
		}
		
		// Set status of Notification: can be sticky, ongoing,
		notif_builder.setOngoing(true);
		
		// Build call notification
		buildCallNotif(notif_builder);
	}
	


	/**
	 * call_state is an ordinal of BraderaCallState. A negative or too-large value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void callBraderaVoiceCallNotif(String identity, String name, String key, int call_state) {
        Log.d(TAG, "id:" + identity + " name:" + name + " state:" + call_state);
		FizzCall.BraderaCallState curr_state;
		// call_state indexes the enum's values() array, so it must come from ordinal() of the same
		// enum.
		switch(FizzCall.BraderaCallState.values()[call_state]) {
		case CALLING:
			curr_state = FizzCall.BraderaCallState.CALLING;
			break;
		case ONGOINGCALL:
			curr_state = FizzCall.BraderaCallState.ONGOINGCALL;
			break;
		case INCOMINGCALL:
			// Incoming and missed calls have their own builders and return here. Only the
			// remaining states reach notifOngoingCall.
			notifIncomingCall(identity, name, key);
			return;
		case MISSEDCALL:
			notifMissedCall(identity, name, key);
			return;
		default:
			// Any state other than the four above is folded into WAITING, which notifOngoingCall
			// shows as dialing.
			curr_state = FizzCall.BraderaCallState.WAITING;
		
		}
		notifOngoingCall(identity, name, key, curr_state);
	}
	

	/**
	 * Removes the incoming or ongoing call notification and leaves any missed call one in place.
	 */
	public void removeNotifCall() {
        if (mManager != null) mManager.cancel(CALL_NOTIFICATION_ID);
    }

    /**
     * Removes only the missed call notification.
     */
    public void removeNotifMissedCall() {
        if (mManager != null) mManager.cancel(MISSEDCALL_NOTIFICATION_ID);
    }
}
