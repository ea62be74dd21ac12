/*
 * Posts and updates the app's status-bar notifications for chat and pool messages, friend and
 * group invitations, topic events, nic messages and file-download progress, and keeps the launcher
 * badge count. The constructor looks up every notification id from string resources by name. On
 * Oreo and later it then registers five channels, and only after that builds the helper objects
 * that chat, channel, call and music notifications are handed to. Most notify methods take the
 * same path: get an action intent from CatfishService, add extras, wrap it in a PendingIntent,
 * fill a Notification.Builder on a channel, and post it through the NotificationManager, which is
 * fetched lazily. Unread counts live in shared preferences under chatNotificationCount and
 * poolNotificationCount; notifyUserNowV2 raises them, the reset methods remove them, and the
 * public badge methods read their sum.
 */
package com.bradera.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.bradera.NotifCall;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishService.NotifDownload;
import com.bradera.shortcutbadger.ShortcutBadger;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one NotificationManager reference and the helper objects. The static id fields are shared
 * by all instances and are overwritten each time a NotifManager is constructed.
 */
public class NotifManager {
	private static final String TAG = NotifManager.class.getSimpleName();
	/**
	 * Each id holds the resource id of a string resource, looked up by name in init. The ids are 0
	 * until a NotifManager is built, and stay 0 for any name the package does not define.
	 */
	public static int CATFISH_NOTIFICATION_ID;
	public static int MISSEDCALL_NOTIFICATION_ID;
	public static int NEWMESSAGE_NOTIFICATION_ID;
	public static int NEWOFFICIAL_MESSAGE_NOTIFICATION_ID;
	public static int FRIENDREQUEST_NOTIFICATION_ID;
	public static int NEWFRIEND_NOTIFICATION_ID;
	public static int POOL_NEWMESSAGE_NOTIFICATION_ID;
	public static int NEW_SERVERMESSAGE_NOTIFICATION_ID;
	public static int NEW_UPDATE_NOTIFICATION_ID;
	public static int INSTAL_UPDATE_NOTIFICATION_ID;
	public static int HAS_TOPIC_NEED_TO_NOTIF_NOTIFICATION_ID;
	public static int HAS_TOPIC_DELETED_NOTIFICATION_ID;
	public static int THEMEUPDATE_NOTIFICATION_ID;
	public static int HAS_NEW_NIC_MESSAGE_ID;
	public static int POOL_INVITATION_NOTIFICATION_ID;
	public static int CALL_NOTIFICATION_ID;
	public static int NOTIF_MUSIC_PLAYER;
	public static int ADJUST_TIME_ID;

	private Context mContext = null;
	private NotificationManager mManager;
	private NotifChannel mNotifChannel;	
	private NotifChatGroup mNotifChatGroup;
	private NotifCall mNotifCall;
	private NotifMusic mNotifMusic;
	/**
	 * Raw JSON for the next nic-message notification. It must be set to a non-null string through
	 * setNicMsgNotificationJSON before compatNotifyNicMessage runs, which parses it.
	 */
	private String mNicMsgNotificationJSON = null;
	/**
	 * volatile makes a list swapped in by a setter visible to other threads; it covers the
	 * reference only, not the list's own add and remove calls.
	 */
	private volatile ArrayList mFriendRequestId = new ArrayList();
	private volatile ArrayList mGroupInvitationId = new ArrayList();
	
	// notification channels
	public static final String CHANNEL_CF_CHANNEL = "channel_cf_channel";
	public static final String CHANNEL_CHAT_GROUP = "channel_chat_group";
	public static final String CHANNEL_FIZZCALL = "channel_fizzcall";
	public static final String CHANNEL_FIZZPLAYER = "channel_fizzplayer";
	public static final String CHANNEL_GENERIC = "channel_generic";
	/**
	 * Names shown for each channel in the system notification settings; only the
	 * NotificationChannel constructors in init use them.
	 */
	private static final String CHANNEL_CF_CHANNEL_SETTING_STR = "Channel Notification";
	private static final String CHANNEL_CHAT_GROUP_SETTING_STR = "Chat-Group Notification";
	private static final String CHANNEL_FIZZCALL_SETTING_STR = "Voice Call Notification";
	private static final String CHANNEL_FIZZPLAYER_SETTING_STR = "Media Player Notification";
	private static final String CHANNEL_GENERIC_SETTING_STR = "General Notification";

	public static final String ACTION_STOP  = "action_stop";
	public static final String ACTION_PLAY  = "action_play";
	public static final String ACTION_PAUSE = "action_pause";
	public static final String ACTION_PREVIOUS  = "action_previous";
	public static final String ACTION_NEXT  = "action_next";

	// for download
	public static final int DL_IMAGE = 1;
	/**
	 * Download type codes; dlNotifContentTitle maps 1 to 6 to their title prefixes and any other
	 * value to a waiting title.
	 */
	public static final int DL_VOICE = 2;
	public static final int DL_MUSIC = 3;
	public static final int DL_FILE  = 4;
	public static final int DL_VIDEO = 5;
	public static final int DL_FIZZLINK = 6;
	
	/**
	 * Keeps the context for all later resource, preference and system-service lookups, then runs
	 * init, so the static ids are ready once construction returns.
	 */
	public NotifManager(Context c){
		mContext = c;
		init();
	}
	
	/**
	 * Resolves the ids, registers the channels on Oreo and later, then builds the helpers. The
	 * helpers come last because NotifChannel, NotifChatGroup and NotifMusic are given ids that
	 * must already be resolved.
	 */
	@SuppressLint("NewApi")
	private void init(){
		// getIdentifier searches the com.bradera package at run time and returns 0 when no string
		// resource has that name.
		CATFISH_NOTIFICATION_ID         = mContext.getResources().getIdentifier("notification_id",
				"string", "com.bradera");
		NEWMESSAGE_NOTIFICATION_ID      = mContext.getResources().getIdentifier("newmessage_notify_id",
				"string", "com.bradera");
		NEWOFFICIAL_MESSAGE_NOTIFICATION_ID      = mContext.getResources().getIdentifier("newofficial_message_notify_id",
				"string", "com.bradera");
		NEW_SERVERMESSAGE_NOTIFICATION_ID = mContext.getResources().getIdentifier("new_servermessage_notify_id",
				"string", "com.bradera");
		FRIENDREQUEST_NOTIFICATION_ID   = mContext.getResources().getIdentifier("newfriendrequest_notify_id",
				"string", "com.bradera");
		NEWFRIEND_NOTIFICATION_ID       = mContext.getResources().getIdentifier("newfriend_notify_id",
				"string", "com.bradera");
		POOL_NEWMESSAGE_NOTIFICATION_ID = mContext.getResources().getIdentifier("pool_newmessage_notify_id",
				"string", "com.bradera");
		NEW_UPDATE_NOTIFICATION_ID      = mContext.getResources().getIdentifier("new_update_notify_id",
				"string", "com.bradera");
		INSTAL_UPDATE_NOTIFICATION_ID   = mContext.getResources().getIdentifier("instal_update_notify_id",
				"string", "com.bradera");
		HAS_TOPIC_NEED_TO_NOTIF_NOTIFICATION_ID = mContext.getResources().getIdentifier("topic_need_notify_id",
				"string", "com.bradera");
		HAS_TOPIC_DELETED_NOTIFICATION_ID = mContext.getResources().getIdentifier("topic_deleted_notify_id",
				"string", "com.bradera");
		THEMEUPDATE_NOTIFICATION_ID     = mContext.getResources().getIdentifier("themeupdatenotify_id",
				"string", "com.bradera");
		HAS_NEW_NIC_MESSAGE_ID          = mContext.getResources().getIdentifier("new_nicmessage_notify_id",
				"string", "com.bradera");
		POOL_INVITATION_NOTIFICATION_ID = mContext.getResources().getIdentifier("pool_invitation_notify_id",
				"string", "com.bradera");
		CALL_NOTIFICATION_ID            = mContext.getResources().getIdentifier("call_notify_id",
				"string", "com.bradera");
		MISSEDCALL_NOTIFICATION_ID      = mContext.getResources().getIdentifier("missedcall_notify_id",
				"string", "com.bradera");
		NOTIF_MUSIC_PLAYER              = mContext.getResources().getIdentifier("notif_music_player",
				"string", "com.bradera");
		ADJUST_TIME_ID                  = mContext.getResources().getIdentifier("adjust_time_notify_id",
				"string", "com.bradera");
		
		// Oreo
		if ( Utils.hasOreo() ) {

			// High importance with private lock-screen visibility; notifyUserNowV2 posts new chat
			// messages, pool messages and pool invitations on this channel.
			NotificationChannel channelGroup = new NotificationChannel( CHANNEL_CHAT_GROUP, CHANNEL_CHAT_GROUP_SETTING_STR, NotificationManager.IMPORTANCE_HIGH );
			channelGroup.setLightColor( Color.GREEN );
			channelGroup.setLockscreenVisibility( Notification.VISIBILITY_PRIVATE );
			( getManager() ).createNotificationChannel( channelGroup );
			
			NotificationChannel channelCFChannel = new NotificationChannel( CHANNEL_CF_CHANNEL, CHANNEL_CF_CHANNEL_SETTING_STR, NotificationManager.IMPORTANCE_DEFAULT );
			channelCFChannel.setLightColor( Color.BLUE );
			channelCFChannel.setLockscreenVisibility( Notification.VISIBILITY_PUBLIC );
			( getManager() ).createNotificationChannel( channelCFChannel );

			// The call and player channels use low importance, so notifications on them post
			// without sound.
			NotificationChannel channelCall = new NotificationChannel( CHANNEL_FIZZCALL, CHANNEL_FIZZCALL_SETTING_STR, NotificationManager.IMPORTANCE_LOW );
			channelCall.setLightColor( Color.RED );
			channelCall.setLockscreenVisibility( Notification.VISIBILITY_PUBLIC );
			( getManager() ).createNotificationChannel( channelCall );

			NotificationChannel channelMusic = new NotificationChannel( CHANNEL_FIZZPLAYER, CHANNEL_FIZZPLAYER_SETTING_STR, NotificationManager.IMPORTANCE_LOW );
			channelMusic.setLightColor( Color.RED );
			channelMusic.setLockscreenVisibility( Notification.VISIBILITY_PUBLIC );
			( getManager() ).createNotificationChannel( channelMusic );
			
			// Generic channel, used for nic messages, topic events, downloads and every
			// notifyUserNowV2 id outside the chat-group set.
			NotificationChannel channelUserSetting = new NotificationChannel( CHANNEL_GENERIC, CHANNEL_GENERIC_SETTING_STR, NotificationManager.IMPORTANCE_LOW );
			channelUserSetting.setLightColor( Color.YELLOW );
			channelUserSetting.setLockscreenVisibility( Notification.VISIBILITY_PRIVATE );
			( getManager() ).createNotificationChannel( channelUserSetting );
		}
		// The chat-group helper gets the new-message id and the channel helper the
		// official-message id, so both update the same notifications that this class posts under
		// those ids.
		mNotifChannel = new NotifChannel(mContext, NEWOFFICIAL_MESSAGE_NOTIFICATION_ID);
		mNotifChatGroup = new NotifChatGroup(mContext, NEWMESSAGE_NOTIFICATION_ID);
		mNotifCall = new NotifCall( mContext );
		mNotifMusic = new NotifMusic( mContext, getManager(), NOTIF_MUSIC_PLAYER );
	}

	/**
	 * Adds the pool and chat unread counts from the default preferences and passes the total, with
	 * the notification, to ShortcutBadger. A null argument, or a total of 0 or less, leaves the
	 * badge as it is. Example: pool 2 and chat 3 give a badge of 5.
	 */
	public static void notifyShortcutBadger(Context c, Notification notif){
		if (c == null || notif == null){
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		if (prefs == null){
			return;
		}
		int count = prefs.getInt("poolNotificationCount", 0);
		int chatCount = prefs.getInt("chatNotificationCount", 0);
		count = count + chatCount;
		if(count <= 0){
			return;
		}
		ShortcutBadger.applyNotification(c, notif, count);
	}

	/**
	 * Same sum as notifyShortcutBadger, but applies the count without a notification. It never
	 * clears the badge, because a zero total returns early.
	 */
	public static void showShortcutBadger(Context c){
		if (c == null){
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		if (prefs == null){
			return;
		}
		int count = prefs.getInt("poolNotificationCount", 0);
		int chatCount = prefs.getInt("chatNotificationCount", 0);
		count = count + chatCount;
		if(count <= 0){
			return;
		}
		ShortcutBadger.applyCount(c, count);
	}

	/**
	 * Sets the badge to the count of the kind that is not being reset, and removes the badge when
	 * that count is 0. Example: pool 4, chat 2 and decPool true give a badge of 2; if chat were 0,
	 * the badge would be removed.
	 */
	private void decOrRemoveBadger(Context c, boolean decPool){
		if (c == null){
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		if (prefs == null){
			return;
		}
		int poolCount = prefs.getInt("poolNotificationCount", 0);
		int chatCount = prefs.getInt("chatNotificationCount", 0);
		// the badge keeps the count of the kind that is not being reset
		int count = decPool ? chatCount : poolCount;
		if (count == 0){
			ShortcutBadger.removeCount(c);
			return;
		}
		ShortcutBadger.applyCount(c, count);
	}

	/**
	 * Fetches the system service on first use and reuses it afterwards, so every method posts and
	 * cancels through the same manager.
	 */
	private NotificationManager getManager() {
		if (mManager == null) {
			mManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return mManager;
	}

	/**
	 * Hands the message to the chat-group helper together with the shared manager, so it posts
	 * under the same manager as everything else here.
	 */
	public void compatNotifyUserNowV2(String requestType, int id,
			String stringContentText, boolean autoCellCancel) {
		getNotifChatGroup().compatNotifyUserNowV2(getManager(), requestType, id, stringContentText, autoCellCancel);
	}

	/**
	 * Returns a fresh array on each call, in the Vibrator format: a start delay, then alternating
	 * on and off times in ms. Here that is no delay, pulses of 500, 200, 500 and 200 ms with 200
	 * ms gaps, and a final 1000 ms pause, 3000 ms in all.
	 */
	@SuppressLint("NewApi")
	public static long[] vibratePattern(){
		long[] VibratePattern = new long[9];
		VibratePattern[0] = (long) 0;
		VibratePattern[1] = (long) 500;
		VibratePattern[2] = (long) 200;
		VibratePattern[3] = (long) 200;
		VibratePattern[4] = (long) 200;
		VibratePattern[5] = (long) 500;
		VibratePattern[6] = (long) 200;
		VibratePattern[7] = (long) 200;
		VibratePattern[8] = (long) 1000;
		return VibratePattern;
	}

	/**
	 * Hands official messages to the channel helper with the shared manager.
	 */
	public void compatNewNotifyOfficialMessage(
			String contentTitle,
			String contentText,
			String tickerText,
			boolean forceWriteTextStatus
			) {
		getNotifChannel().compatNewNotifyOfficialMessage(getManager(), contentTitle, contentText, tickerText, forceWriteTextStatus);
	}

	/**
	 * Removes the posted notification with this id, if there is one.
	 */
	public void cancel(int id) {
		getManager().cancel(id);
	}

	/**
	 * Empties both pending-id lists and lets the chat-group and channel helpers clear their state.
	 * Notifications already shown are not cancelled here, and the call and music helpers are left
	 * alone.
	 */
	public void destroy() {
		if(mFriendRequestId != null) mFriendRequestId.clear();
		if(mGroupInvitationId != null) mGroupInvitationId.clear();
		getNotifChatGroup().destroy();
		getNotifChannel().destroy();
	}

	/**
	 * Posts one notification under id, using the intent CatfishService returns for action, and
	 * posts nothing when no intent exists for it. Chat and pool ids also raise their unread count
	 * in preferences, and may vibrate and turn on the screen. This needs a live CatfishService
	 * instance and its preferences.
	 */
	@SuppressWarnings({ "deprecation", "null" })
	public void notifyUserNowV2(String action, int id, String typeNotif, String title, String stringContentText,
			boolean autoCancel, boolean sound) {
		Log.d(TAG,"id:"+id);
		// Retrieve preferences
		SharedPreferences prefs = CatfishService.getCatfishPreferences();
		Intent intent = CatfishService.getServiceInstance().getActionIntent(action);
		if (null == intent) {
			Log.d(TAG, "notifyUserNowV2, No Intent for action: " + action);
			return;
		}
		intent.putExtra("notification_id", id);
		Log.d(TAG, "...notifyUserNowV2:"+action + " "+ mFriendRequestId.size());
		// With one pending friend request, the intent points at that sender as
		// friend_invitation:<id>; with several, the id is empty; with an empty list, nothing is
		// added. Example: the list [u1] gives friend_invitation:u1. List items are cast to String.
		if (action.equals("com.bradera.action.HASFRIENDREQUEST")) {
			if (mFriendRequestId.size() > 0) {
				if (mFriendRequestId.size() > 1){
					intent.putExtra("invite_friend_id", "");
					Log.d(TAG, "...notifyUserNowV2:"+action + " MULTI USER!!!");
				}
				else {
					intent.putExtra("invite_friend_id", "friend_invitation:"+(String) mFriendRequestId.get(0));
					Log.d(TAG, "...notifyUserNowV2:"+action + " "+ (String) mFriendRequestId.get(0));
				}
			}
		} else if (action.equals("com.bradera.action.NEWTOPICRECEIVE")) {
			// Group invitations follow the same rule, except that several ids become
			// group_invitation:alot.
			if (mGroupInvitationId.size() > 0) {
				if (mGroupInvitationId.size() > 1){
					intent.putExtra("invite_group_id", "group_invitation:alot");
					Log.d(TAG, "...notifyUserNowV2:"+action + " MULTI GROUP!!!");
				}
				else {
					intent.putExtra("invite_group_id", "group_invitation:"+(String) mGroupInvitationId.get(0));
					Log.d(TAG, "...notifyUserNowV2:"+action + " "+ (String) mGroupInvitationId.get(0));
				}
			}
		}

		// iconId stays 0 unless id is one of the six listed, in which case the ic_stat_notify
		// drawable is looked up.
		int iconId = 0;
		// Request code 0 with FLAG_UPDATE_CURRENT means that a later call whose intent has the
		// same action and target reuses this PendingIntent and replaces its extras, because extras
		// play no part in intent matching.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// sets an icon on the left of the text.
		if (id == NEWMESSAGE_NOTIFICATION_ID ||  id == FRIENDREQUEST_NOTIFICATION_ID 
				|| id == NEWFRIEND_NOTIFICATION_ID || id == POOL_NEWMESSAGE_NOTIFICATION_ID
				|| id == ADJUST_TIME_ID || id == POOL_INVITATION_NOTIFICATION_ID){
			iconId = mContext.getResources().getIdentifier("ic_stat_notify",
					"drawable", "com.bradera");
		}
		// Chat messages, pool messages and pool invitations go to the chat-group channel and all
		// other ids to the generic one; before Oreo no channel is given.
		Notification.Builder builder = ( Utils.hasOreo() ) ? new Notification.Builder( mContext, ( id == NEWMESSAGE_NOTIFICATION_ID || id == POOL_NEWMESSAGE_NOTIFICATION_ID || id == POOL_INVITATION_NOTIFICATION_ID ) ? CHANNEL_CHAT_GROUP : CHANNEL_GENERIC ) : new Notification.Builder( mContext );
		builder.setSmallIcon(iconId);
		builder.setContentTitle(title);
		builder.setContentIntent(pendingIntent);
		// Pool message and invitation ids use the pool ringtone settings and every other id uses
		// the chat ones. Both enable flags default to true; when one is off, no sound is set. On
		// Oreo and later the channel's sound settings apply in place of these builder calls.
		if (sound) {
			if ( id == POOL_NEWMESSAGE_NOTIFICATION_ID || id == POOL_INVITATION_NOTIFICATION_ID ){
				if(prefs.getBoolean("enable_pool_ringtone", true)){
					builder.setSound(Uri.parse(prefs.getString("select_pool_ringtone",
							""))); // Rest default
				}
			}else{
				if(prefs.getBoolean("enable_chat_ringtone", true)){
					builder.setSound(Uri.parse(prefs.getString("select_chat_ringtone",
							""))); // Rest default
				}
			}
		} else
			builder.setSound(null); // Rest to null
		// Red light, 3000 ms on and 1000 ms off.
		builder.setLights(Color.RED, 3000, 1000);
		// Without auto-cancel, the main app notification is cancelled. For the three chat-group
		// ids, the existing notification with this id is also cancelled first, so it is posted
		// again fresh instead of being updated in place.
		if (autoCancel) {
			Log.d(TAG, "notifcount autocancel true:"+autoCancel);
			builder.setAutoCancel(true);
		} else {
			Log.d(TAG, "notifcount autocancel false:"+autoCancel);
			getManager().cancel(CATFISH_NOTIFICATION_ID);
			if(id == NEWMESSAGE_NOTIFICATION_ID || id == POOL_NEWMESSAGE_NOTIFICATION_ID || id == POOL_INVITATION_NOTIFICATION_ID) getManager().cancel(id);
		}
		// Stays 0 for ids other than chat and pool, so those notifications never show a number.
		int notificationCounter = 0;
		if (id == NEWMESSAGE_NOTIFICATION_ID) {
			// handle vibrate
			if(prefs.getBoolean("enable_chat_vibrate", false)){
				// Vibration is set on the builder only when enable_chat_vibrate is on; it is off
				// by default.
				builder.setVibrate(vibratePattern());
			}
			// With enable_dim_chat on, the service turns the screen on; otherwise a dim-screen
			// wake lock that is still held is released.
			if(prefs.getBoolean("enable_dim_chat", false)==true){
				Log.d(TAG, "dimscreen on ");
				CatfishService.getServiceInstance().dimScreenOn();
			}else{
				if(CatfishService.getServiceInstance().getDimScreenOnWakeLock().isHeld()){
					CatfishService.getServiceInstance().getDimScreenOnWakeLock().release();
				}
			}
			// Each new chat message adds one to chatNotificationCount. commit writes
			// synchronously, so notifyShortcutBadger below reads the new value. Example: a stored
			// 2 becomes 3, and the notification shows the number 3.
			int countBeforeNotif = prefs.getInt("chatNotificationCount", 0);
			Log.d(TAG, "notifcount awal:"+countBeforeNotif);
			notificationCounter = countBeforeNotif+1;
			prefs.edit().putInt("chatNotificationCount", notificationCounter).commit();
			Log.d(TAG, "notifcount sekarang:"+notificationCounter);
			Log.d(TAG, "notifcount sekarang di pref:"+prefs.getInt("chatNotificationCount", 0));
		} else if (id == POOL_NEWMESSAGE_NOTIFICATION_ID || id == POOL_INVITATION_NOTIFICATION_ID) {
			// handle vibrate
			if(prefs.getBoolean("enable_pool_vibrate", false)){
				builder.setVibrate(vibratePattern());
			}
			if(prefs.getBoolean("enable_dim_pool", false)==true){
				CatfishService.getServiceInstance().dimScreenOn();
			}else{
				if(CatfishService.getServiceInstance().getDimScreenOnWakeLock().isHeld()){
					CatfishService.getServiceInstance().getDimScreenOnWakeLock().release();
				}
			}
			// Pool messages and pool invitations share poolNotificationCount, so both raise the
			// same number.
			int countBeforeNotif = prefs.getInt("poolNotificationCount", 0);
			notificationCounter = countBeforeNotif+1;
			prefs.edit().putInt("poolNotificationCount", notificationCounter).commit();
		}
		// The number is shown only when the count is above 1 and the action is not the new-topic
		// one; otherwise only the text is set.
		if (notificationCounter > 1 && action.compareTo("com.bradera.action.NEWTOPICRECEIVE") != 0) {
			builder.setContentText(stringContentText).setNumber(notificationCounter);
		}
		else
			builder.setContentText(stringContentText);
        if ( Utils.hasLollipop() ) {
            builder.setColor( Utils.getApplicationResourcesColor( mContext, "notificationIconChatColor" ) );
        }
		// The built notification goes to the badge first and is then posted under id, replacing
		// any notification with the same id.
		Notification notif = builder.build();
		NotifManager.notifyShortcutBadger(mContext, notif);
		getManager().notify(id, notif);
	}

	/**
	 * Posts a nic-message summary from mNicMsgNotificationJSON on the generic channel, always
	 * under HAS_NEW_NIC_MESSAGE_ID. Each of nic, name, unread, multi_sender and count_sender is
	 * read only when present. On a JSON error, values already read are kept and the rest stay at
	 * their defaults, so the notification still posts.
	 */
	public void compatNotifyNicMessage(String action, String title, boolean sound ){
		int id = HAS_NEW_NIC_MESSAGE_ID;
		Log.d(TAG,"compatNotifyNicMessage id:"+id);
		int notificationCounter = 0;
		String title_text = "";
		String senderthumbnail = "";
		String nic = "";
		boolean multi_sender = false;
		int count_sender = 0;
		
		Log.d(TAG,"Yang mau di notif:"+mNicMsgNotificationJSON.toString());
 		JSONObject notifObj;
		try {
			notifObj = new JSONObject(mNicMsgNotificationJSON);
			if(notifObj.has("nic")){
				nic = notifObj.getString("nic");
			}
			if(notifObj.has("name")){
				senderthumbnail = notifObj.getString("name");
			}
			if(notifObj.has("unread")){
				notificationCounter = notifObj.getInt("unread");
			}
			if(notifObj.has("multi_sender")){
				multi_sender = notifObj.getBoolean("multi_sender");
			}
			if(notifObj.has("count_sender")){
				count_sender = notifObj.getInt("count_sender");
			}
		} catch (JSONException e) {
			Log.d(TAG,"Error notif ini!!!!");
		}

		// Reads the default preferences, whereas notifyUserNowV2 reads the preferences that
		// CatfishService provides.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

		int iconId = 0;
		Intent intent = CatfishService.getServiceInstance().getActionIntent(action);
		if (null == intent) {
			return;
		}
		intent.putExtra("notification_id", id);
		Notification.Builder builder;

		// sets an icon on the left of the text.
		iconId = mContext.getResources().getIdentifier("ic_stat_notify",
			"drawable", "com.bradera");

		// dim_screen defaults to true here, while the chat and pool dim flags in notifyUserNowV2
		// default to false.
		if(prefs.getBoolean("dim_screen",true)){
			CatfishService.getServiceInstance().dimScreenOn();
		}else{
			if(CatfishService.getServiceInstance().getDimScreenOnWakeLock().isHeld()){
				CatfishService.getServiceInstance().getDimScreenOnWakeLock().release();
			}
		}
		builder = ( Utils.hasOreo() ) ? new Notification.Builder( mContext, CHANNEL_GENERIC ) : new Notification.Builder( mContext );

		builder.setSmallIcon(iconId);
	
		if ( sound ) {
			if(prefs.getBoolean("enable_chat_ringtone", true)){
				builder.setSound(Uri.parse(prefs.getString("select_chat_ringtone",
						""))); // Rest default
			}
		} else {
			builder.setSound(null); // Rest to null
		}
		builder.setLights(Color.RED, 3000, 1000);
		// Unread 1 uses the singular string and more than 1 the plural; 0 or a missing key leaves
		// the text empty. Example: unread 4 gives "4 " followed by the plural text.
		if(notificationCounter == 1){
			title_text = Integer.toString(notificationCounter)+" "+ mContext.getResources().getString(mContext.getResources().getIdentifier("newmessageticker",
						"string", "com.bradera"));
		}else if(notificationCounter > 1){
			title_text = Integer.toString(notificationCounter)+" "+ mContext.getResources().getString(mContext.getResources().getIdentifier("newmessagetickerplurar",
						"string", "com.bradera"));
		}
		// handle vibrate
		if(prefs.getBoolean("enable_chat_vibrate",false)){
			// Vibrates at once through the Vibrator service rather than through the builder, so it
			// plays before the notification is posted and whatever the channel settings are.
			vibrateNotif();
		}
		// Several senders: a generic title, the text extended with the from-string, the sender
		// count and the friends string, every quote followed by a space removed, and an empty
		// chat_id. One sender: the name as title, the friend's stored photo as large icon, and
		// chat_id set to nic_chat:<nic>.
		if(multi_sender){
			builder.setContentTitle(mContext.getResources().getString(mContext.getResources().getIdentifier("app_name", "string", "com.bradera")) + " "+mContext.getResources().getString(mContext.getResources().getIdentifier("gallery_menu_suggest_chat", "string", "com.bradera")));
			title_text = (title_text+ " "+mContext.getResources().getString(mContext.getResources().getIdentifier("from", "string", "com.bradera"))+ " "+Integer.toString(count_sender) + " "+mContext.getResources().getString(mContext.getResources().getIdentifier("friends", "string", "com.bradera"))).replace("\" ","");
			intent.putExtra("chat_id", "");
		}else{
			builder.setContentTitle(senderthumbnail);
			builder.setLargeIcon(CatfishPhotoStorage.getFriendProfilePhotoBitmap(mContext, nic));
			intent.putExtra("chat_id", "nic_chat:"+nic);
		}

		// Built after chat_id is set, so the extra is carried. Request code 0 with
		// FLAG_UPDATE_CURRENT lets a later intent with the same action replace these extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);


		// The number is set even when it is 0.
		builder.setNumber(notificationCounter);
		builder.setContentText(title_text);
		builder.setTicker(title);
		builder.setContentIntent(pendingIntent);
		// Auto-cancel removes the summary once it is tapped; the stored JSON itself is not cleared
		// here.
		builder.setAutoCancel(true);
        if ( Utils.hasLollipop() ) {
            builder.setColor( Utils.getApplicationResourcesColor( mContext, "notificationIconChatColor" ) );
        }
		getManager().notify(id, builder.build());
	}

	/**
	 * Posts a silent, auto-cancelling notice that sender has a topic named title, under a fixed
	 * id, so a newer notice replaces the older one. The full sentence goes into the
	 * poolcountmessage extra, while the title and text each hold one part of it.
	 */
	public void hotifHasTopic(String sender, String title, String topicKey) {
		int notif1Id = mContext.getResources().getIdentifier("topic_notif1", "string", "com.bradera");
		int notif2Id = mContext.getResources().getIdentifier("topic_notif2", "string", "com.bradera");
		int notif3Id = mContext.getResources().getIdentifier("topic_notif3", "string", "com.bradera");
		String poolCountMessage = mContext.getString(notif1Id) + " " + sender + " " + mContext.getString(notif2Id) + " \""
				+ title + "\". " + mContext.getString(notif3Id);
		String contentTitle = mContext.getString(notif1Id) + " " + sender + " " + mContext.getString(notif2Id) + " \""
				+ title + "\".";
		String contentText = mContext.getString(notif3Id);
		// The intent is built directly for the activity class registered as mainActivity, not
		// taken from CatfishService.
		Intent intent = new Intent("com.bradera.action.POOLCOUNTNOTIF", null, mContext,
				Utils.getApplicationActivityClass(mContext, "mainActivity"));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("notification_id", HAS_TOPIC_NEED_TO_NOTIF_NOTIFICATION_ID);
		intent.putExtra("poolcountmessage", poolCountMessage);
		intent.putExtra("topic_key", topicKey);
		intent.putExtra("title", title);
		// FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent before this one is
		// created, so only the latest topic extras can be delivered.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		Notification.Builder builder = ( Utils.hasOreo() ) ? new Notification.Builder( mContext, CHANNEL_GENERIC ) : new Notification.Builder( mContext );
		builder.setSmallIcon(mContext.getResources().getIdentifier("ic_stat_notify", "drawable", "com.bradera"));
		builder.setContentTitle(contentTitle);
		builder.setContentText(contentText);
		builder.setContentIntent(pendingIntent);
		builder.setSound(null);
		builder.setAutoCancel(true);
        if ( Utils.hasLollipop() ) {
            builder.setColor( Utils.getApplicationResourcesColor( mContext, "notificationIconChatColor" ) );
        }
		getManager().notify(HAS_TOPIC_NEED_TO_NOTIF_NOTIFICATION_ID, builder.build());
	}

	/**
	 * Posts a silent, auto-cancelling notice that the pool topic title was deleted, under a fixed
	 * id; its intent carries the title and the group id.
	 */
	public void notifPoolTopicDeleted(String groupId, String title) {
		int poolId = mContext.getResources().getIdentifier("pool", "string", "com.bradera");
		int deletedId = mContext.getResources().getIdentifier("topic_deleted_notif2", "string", "com.bradera");
		String contentText = mContext.getString(poolId) + " " + title + " " + mContext.getString(deletedId);
		String contentTitle = mContext.getString(poolId) + " " + mContext.getString(deletedId);
		Intent intent = new Intent("com.bradera.action.TOPICPOOLDELETED", null, mContext,
				Utils.getApplicationActivityClass(mContext, "mainActivity"));
		// NEW_TASK together with CLEAR_TASK starts the activity in a fresh task, clearing any task
		// that already exists for it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("notification_id", HAS_TOPIC_DELETED_NOTIFICATION_ID);
		intent.putExtra("title", title);
		intent.putExtra("group_id", groupId);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		Notification.Builder builder = ( Utils.hasOreo() ) ? new Notification.Builder( mContext, CHANNEL_GENERIC ) : new Notification.Builder( mContext );
		builder.setSmallIcon(mContext.getResources().getIdentifier("ic_stat_notify", "drawable", "com.bradera"));
		builder.setContentTitle(contentTitle);
		builder.setContentText(contentText);
		builder.setContentIntent(pendingIntent);
		builder.setTicker(contentText);
		// Only the first posting under this id alerts; updates while it is still shown stay quiet.
		builder.setOnlyAlertOnce(true);
		builder.setSound(null);
		builder.setAutoCancel(true);
		getManager().notify(HAS_TOPIC_DELETED_NOTIFICATION_ID, builder.build());
	}

	/**
	 * Clears chat state: the helper's chat list first, then the badge, set to the pool count
	 * alone, then the chat count and last-user keys, and finally the channel helper's
	 * official-message state.
	 */
	public void resetArrayForNotifChat() {
		getNotifChatGroup().resetArrayForNotifChat();
		decOrRemoveBadger(mContext, false);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		prefs.edit().remove("chatNotificationCount").commit();
		prefs.edit().remove("chatNotificationLastUser").commit();
		getNotifChannel().resetArrayForNotifOfficialMessage();
	}

	/**
	 * Clears pool state the same way: the badge keeps only the chat count, then the pool count and
	 * last-topic keys are removed.
	 */
	public void resetArrayForNotifPool() {
		getNotifChatGroup().resetArrayForNotifPool();
		decOrRemoveBadger(mContext, true);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		prefs.edit().remove("poolNotificationCount").commit();
		prefs.edit().remove("poolNotificationLastTopicBitmapURI").commit();
		prefs.edit().remove("poolNotificationLastTopicKey").commit();
	}

	/**
	 * Removes the first entry equal to user and returns true only if one was found.
	 */
	public boolean removeFriendReqList(String user){
		if(mFriendRequestId == null) return false;
		return mFriendRequestId.remove(user);
	}

	/**
	 * Same rule for group ids; false if the id is not in the list.
	 */
	public boolean removeGroupInvitationList(String group_id){
		if(mGroupInvitationId == null) return false;
		return mGroupInvitationId.remove(group_id);
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes are seen here. The list
	 * must not be null, because its size is logged first.
	 */
	public void setFriendReqList(ArrayList list){
		Log.d(TAG, "... setFriendReqList with:"+list.size());
		mFriendRequestId = list;
	}

	public void setGroupInvitationList(ArrayList list){
		Log.d(TAG, "... setGroupInvitationList with:"+list.size());
		mGroupInvitationId = list;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList getFriendReqList(){
		return mFriendRequestId;
	}

	public ArrayList getGroupInvitationList(){
		return mGroupInvitationId;
	}

	public NotifChatGroup getNotifChatGroup() {
		return mNotifChatGroup;
	}

	public NotifChannel getNotifChannel() {
		return mNotifChannel;
	}
	
	/**
	 * A repeat index of -1 plays the pattern once without repeating.
	 */
	public void vibrateNotif(){
		Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(vibratePattern(), -1);
	}
	
    public String getNicMsgNotificationJSON() {
		return mNicMsgNotificationJSON;
    }
	
    /**
     * Must be called with the JSON before compatNotifyNicMessage, which reads this value.
     */
    public void setNicMsgNotificationJSON(String nicmsgNotificationJSON) {
		mNicMsgNotificationJSON = nicmsgNotificationJSON;
    }
	public NotifCall getNotifCall() {
		return mNotifCall;
	}

    /**
     * Overload for group and chat downloads; it passes an empty slink.
     */
    public void downloadNotifUpdateProgress( long notifId, int status,
						     int progress, boolean silent,
						     String group_id, int type, String filename,
						     NotifDownload from ){
	downloadNotifUpdateProgress( notifId, status, progress, silent, group_id, type, filename, "", from );
    }

    /**
     * Posts or updates one download notification under notifId. The from value selects the intent,
     * and status selects the text and progress bar. Each status update calls this again with the
     * same notifId, so the same notification is replaced.
     */
    public void downloadNotifUpdateProgress( long notifId, int status,
	                                          int progress, boolean silent,
                                              String group_id, int type, String filename,
                                              String slink, NotifDownload from ){
		Intent intent = null;
		PendingIntent pendingIntent = null;
        Log.d( TAG, "downloadNotifUpdateProgress" );
        // Group downloads send the group id, and chat downloads send chat:<id> in chat_id. Any
        // other source is treated as a fizzlink download, which sends notifId as sequence together
        // with slink. If the service has no intent for the chosen action, nothing is posted.
        if (from == NotifDownload.ON_GROUP ){
            Log.d( TAG, "in group, id:"+group_id+" notif_id:"+notifId );
            intent = CatfishService.getServiceInstance().getActionIntent("com.bradera.action.FILEDOWNLOADED_GROUP");
            if (intent == null){
                Log.d( TAG, "downloadNotifUpdateProgress, No Intent for action: com.bradera.action.FILEDOWNLOADED_GROUP");
                return;
            }
            intent.putExtra("notification_id", notifId );
            intent.putExtra( "group_id", ""+group_id );
        }else{
            if ( from == NotifDownload.ON_CHAT ){
                intent = CatfishService.getServiceInstance().getActionIntent("com.bradera.action.FILEDOWNLOADED");
                if (intent == null){
                    Log.d( TAG, "downloadNotifUpdateProgress, No Intent for action: com.bradera.action.FILEDOWNLOADED");
                    return;
                }
                intent.putExtra("notification_id", notifId );
                intent.putExtra( "chat_id", "chat:"+group_id );
            }else{
		intent = CatfishService.getServiceInstance().getActionIntent("com.bradera.action.FILEDOWNLOADED_FIZZLINK");
		if (intent == null){
			Log.d( TAG, "downloadNotifUpdateProgress, No Intent for action: com.bradera.action.FILEDOWNLOADED_FIZZLINK");
		    return;
		}
		intent.putExtra("sequence", notifId );
		intent.putExtra( "slink", slink );
	    }
        }
        // The request code follows the notification id, so each download keeps its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras on every update.
        pendingIntent = PendingIntent.getActivity(mContext, (int) notifId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // On Oreo and later, the builder is created on the generic channel.
        final Notification.Builder notificationBuilder = ( Utils.hasOreo() )?new Notification.Builder( mContext, CHANNEL_GENERIC ):new Notification.Builder(this.mContext);
        if ( Utils.hasOreo() ){
	    // On Oreo and later the builder's sound is cleared.
	    notificationBuilder.setSound( null, null );
        }
        notificationBuilder.setContentTitle(dlNotifContentTitle( type, filename ));
        notificationBuilder.setContentIntent(pendingIntent);
        // Uses the platform's standard download icon instead of the app icon.
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
        if ( Utils.hasLollipop() ) {
					notificationBuilder.setColor( Utils.getApplicationResourcesColor(mContext, "notificationIconChatColor") );
        }
        // Status 1 shows the percent and a bar out of 100; statuses 2, 3 and 4 show their text,
        // remove the bar and turn auto-cancel on; any other status posts with no text. The last
        // setProgress argument is the indeterminate flag, so silent true makes the bar
        // indeterminate. Example: status 1 with progress 40 shows the dl_progress text, then 40%,
        // and fills 40 of 100.
        switch ( status ) {
            case 3: // canceled
                    notificationBuilder.setAutoCancel( true );
                    notificationBuilder.setContentText(mContext.getResources().getString(mContext.getResources().getIdentifier("dl_canceled",
                            "string", "com.bradera")));
                    notificationBuilder.setProgress(0, 0, silent);
                    break;
            case 2:  // completed
                    notificationBuilder.setAutoCancel( true );
                    notificationBuilder.setContentText(mContext.getResources().getString(mContext.getResources().getIdentifier("dl_completed",
                            "string", "com.bradera")));
                    notificationBuilder.setProgress(0,0, silent);
                    break;
            case 4: // failed
                    notificationBuilder.setAutoCancel( true );
                    notificationBuilder.setContentText(mContext.getResources().getString(mContext.getResources().getIdentifier("dl_failed",
                            "string", "com.bradera")));
                    notificationBuilder.setProgress(0,0, silent);
                    break;
            case 1: // downloading
                    notificationBuilder.setAutoCancel( false );
                    notificationBuilder.setContentText(mContext.getResources().getString(mContext.getResources().getIdentifier("dl_progress",
                            "string", "com.bradera"))+" "+progress+"%");
                    notificationBuilder.setProgress(100, progress, silent);
                    break;
        }
        NotificationManager notMgr = getManager();
        // (int) keeps the low 32 bits of notifId, so a value outside int range wraps; for example
        // 4294967297 becomes 1. The request code above uses the same cast.
        notMgr.notify( (int)notifId, notificationBuilder.build());
        // A completed download is cancelled right after it is posted, so the completed text does
        // not stay in the shade.
        if ( status == 2 ) {
            getManager().cancel((int)notifId);
        }
    }

    /**
     * Returns the prefix string for the type code followed by a space and the filename. Example:
     * type 3 with song.mp3 gives the dl_audio text, a space, then song.mp3.
     */
    private String dlNotifContentTitle( int type, String filename ){
        String string = "";
        switch ( type ) {
            case 1:
                    string = mContext.getResources().getString(mContext.getResources().getIdentifier("dl_image",
                            "string", "com.bradera")) + " " + filename;
                    break;
            case 2:
                    string = mContext.getResources().getString(mContext.getResources().getIdentifier("dl_voice",
                            "string", "com.bradera")) + " "  + filename;
                    break;
            case 3:
                    string = mContext.getResources().getString(mContext.getResources().getIdentifier("dl_audio",
                            "string", "com.bradera"))  + " "  + filename;
                    break;
            case 4:
                    string = mContext.getResources().getString(mContext.getResources().getIdentifier("dl_file",
                            "string", "com.bradera"))  + " "  + filename;
                    break;
            case 5:
                    string = mContext.getResources().getString(mContext.getResources().getIdentifier("dl_video",
                            "string", "com.bradera"))  + " "  + filename;
                    break;
			case 6:
					string = mContext.getResources().getString(mContext.getResources().getIdentifier("dl_fizzlink",
							"string", "com.bradera"))  + " "  + filename;
                    break;
            // Unknown types get the dl_wait text and a space, without the filename.
            default:
                string = mContext.getResources().getString(mContext.getResources().getIdentifier("dl_wait",
                        "string", "com.bradera")) + " ";

        }
        return string;
    }

	/**
	 * Returns the music-player helper built in init with the shared manager and the
	 * NOTIF_MUSIC_PLAYER id.
	 */
	public NotifMusic getmNotifMusic() {
		return mNotifMusic;
	}
	
}
