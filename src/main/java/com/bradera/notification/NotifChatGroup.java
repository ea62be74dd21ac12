/*
 * Builds and posts the grouped notification for new chat messages and new pool messages, using six
 * lists that callers fill through the setters. Chat and pool each keep three lists: the names of
 * conversations with unread messages, the lines for the multi-conversation inbox, and the lines
 * for the single-conversation inbox. The size of each names list picks which lines, title, summary
 * and tap target are used. compatNotifyUserNowV2 reads ringtone, vibrate and dim settings from the
 * service preferences, and counts, last sender and last topic from the default shared preferences,
 * then posts under the id it is given. The reset methods swap in new lists, while destroy empties
 * lists in place.
 */
package com.bradera.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.bradera.media.CatfishPhotoStorage;
import com.bradera.service.CatfishService;
import com.bradera.service.FriendListDataStorage;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.ArrayList;

/*============================================================================*/
/*	                            class declaration                             */
/*============================================================================*/
public class NotifChatGroup {

    // CLASS CONSTANTS
    private static final String TAG = "NotifChatGroup";

    // CLASS VARIABLES
    private Context mContext=null;	 	// Parent activity context
    private int mIdNotif=-1;

    /**
     * Inbox lines used for chat when more than one conversation is named in mCheckedName.
     */
    private ArrayList mNotificationMsg = new ArrayList();
    /**
     * Inbox lines used for chat when at most one conversation is named; with exactly one entry it
     * also becomes the collapsed body text.
     */
    private ArrayList mNotificationMsgSimple = new ArrayList();
    /**
     * Chat conversation names; the size is the conversation count, so 0 or 1 gives the single
     * layout and 2 or more the grouped one.
     */
    private ArrayList mCheckedName = new ArrayList();

    /**
     * Pool counterpart of mNotificationMsg, read when mPoolCheckedName holds more than one name.
     */
    private ArrayList mPoolNotificationMsg = new ArrayList();
    /**
     * Pool counterpart of mNotificationMsgSimple; a single entry becomes the collapsed body text.
     */
    private ArrayList mPoolNotificationMsgSimple = new ArrayList();
    /**
     * Pool topic names; size decides single versus grouped layout, and entry 0 is the title in the
     * single case.
     */
    private ArrayList mPoolCheckedName = new ArrayList();

    // CLASS CONSTRUCTORS
    //--------------------------------------------------------


    /**
     *  Standard constructor
     *
     *  @param  ctx     Application context
     */

    public NotifChatGroup(Context ctx,int idNotif)
    {
        // Set class variables
        mContext=ctx;
        mIdNotif = idNotif;

    }

    /**
     * Does nothing unless mIsNotificationOnResume is true. Needs CatfishService's instance to
     * exist, since it is dereferenced without a check before any branch runs. Returns early
     * without posting when the service has no intent for the service action. Re-posting with the
     * same idNotif replaces the earlier notification.
     */
    public void compatNotifyUserNowV2(NotificationManager notificationManager, String service,
                                      int idNotif, String messagePopup, boolean mIsNotificationOnResume) {

        if(mIsNotificationOnResume) {

            Log.d(TAG, "compatNotifyUserNowV2 id:" + idNotif);

            String msg = "";
            String notificationSummary = "";

            String notificationName="";
            int notificationCount=0;
            int notificationConvCount=1;

            // Get the current settings
            SharedPreferences ssPref = PreferenceManager.getDefaultSharedPreferences(mContext);

            // Ringtone, vibrate and dim switches come from the service's own preferences, while
            // counts and last sender come from ssPref.
            SharedPreferences prefs = CatfishService.getServiceInstance().getCatfishPreferences();

            // Vibrate and ringtone settings
            //---------------------------------------------------------------
            Uri chatRingtone = null;
            // r stays 0 unless idNotif matches one of the five ids below; idString is only tested
            // for being non-empty.
            int r = 0; // no icon unless the id is a known notification

            Intent startActivityIntent = CatfishService.getServiceInstance().getActionIntent(service);
            if(startActivityIntent==null){
                Log.d(TAG,"compatNotifyUserNowV2, No Intent for action: "+service);
                return;
            }
            // Lets the opened screen know which notification it was opened from.
            startActivityIntent.putExtra("notification_id",idNotif);
            // Create notification builder
            //---------------------------------------------------------------
            String idString = "";
            if(idNotif==NotifManager.NEWMESSAGE_NOTIFICATION_ID)
                idString = "newmessage";
            else if(idNotif==NotifManager.ADJUST_TIME_ID)
                idString = "adjusttime";
            else if(idNotif==NotifManager.FRIENDREQUEST_NOTIFICATION_ID)
                idString = "friendrequest";
            else if(idNotif==NotifManager.NEWFRIEND_NOTIFICATION_ID)
                idString = "newfriend";
            else if(idNotif==NotifManager.POOL_NEWMESSAGE_NOTIFICATION_ID)
                idString = "poolnewmessage";

            if(!idString.equals(""))
                r = mContext.getResources().getIdentifier("ic_stat_notify",
                        "drawable", "com.bradera");

            Notification.Builder builder=null;
            // From Oreo on, the builder must name a channel; "channel_chat_group" is used for
            // every id.
            if (Utils.hasOreo()) {
                builder = new Notification.Builder(mContext, "channel_chat_group");

            }else
                builder = new Notification.Builder(mContext);

            // The title and text set here are overwritten near the end by notificationName and
            // msg.
            builder.setSmallIcon(r)
                    .setContentTitle("My notification")
                    .setContentText("Hello World!");

            // Pool messages use the pool ringtone keys; every other id, including friend requests,
            // uses the chat keys. Both default to enabled.
            if(idNotif==NotifManager.POOL_NEWMESSAGE_NOTIFICATION_ID) {
                if (prefs.getBoolean("enable_pool_ringtone", true)) {
                    chatRingtone = Uri.parse(prefs.getString("select_pool_ringtone", ""));
                    builder.setSound(chatRingtone);
                }
            } else {
                if (prefs.getBoolean("enable_chat_ringtone", true)) {
                    chatRingtone = Uri.parse(prefs.getString("select_chat_ringtone", ""));
                    builder.setSound(chatRingtone);
                }
            }

            // Red LED, 3000 ms on and 1000 ms off.
            builder.setLights(Color.RED, 3000, 1000);

            // Configure notification message settings
            int resourceId1 = mContext.getResources().getIdentifier("app_name", "string",
                    "com.bradera");

            // Title used by any id that is neither a new message nor a pool message.
            String defaultNotificationName = mContext.getResources().getString(resourceId1);
            notificationName = defaultNotificationName;

            // Inbox lines, filled from the message list when it fits
            String[] lines = new String[6];

            // Large icon
            Bitmap b = null;

            // Chat branch: vibrate, dim, large icon from the last sender's photo, then title,
            // summary and tap target by conversation count.
            if(idNotif==NotifManager.NEWMESSAGE_NOTIFICATION_ID){

                // Vibrate
                if (prefs.getBoolean("enable_chat_vibrate", false)){
                    Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    // A repeat index of -1 plays the pattern once.
                    v.vibrate(NotifManager.vibratePattern(), -1);
                }

                if (prefs.getBoolean("enable_dim_chat", false)){
                    // Dim screen
                    CatfishService.getServiceInstance().dimScreenOn();
                }else{
                    // Releasing a wake lock that is not held throws, so it is checked first; with
                    // dimming off, any dim lock still held is dropped.
                    if (CatfishService.getServiceInstance().getDimScreenOnWakeLock().isHeld()) {
                        CatfishService.getServiceInstance().getDimScreenOnWakeLock().release();
                    }
                }

                // Chats:
                int resourceId2 = mContext.getResources().getIdentifier("gallery_menu_chat", "string",
                        "com.bradera");

                // Default title becomes the app name and the gallery_menu_chat string joined by
                // one space.
                defaultNotificationName += " " + mContext.getResources().getString(resourceId2);
                notificationName = defaultNotificationName;

                // Last sender, possibly null; it drives the profile photo, the chat_id extra and
                // the alias lookup.
                String sFriend = ssPref.getString("chatNotificationLastUser",null);

                // Get user's profile bitmap
                b = CatfishPhotoStorage.getFriendProfilePhotoBitmap(mContext,sFriend);

                // toArray fills lines from index 0 and, when the list is shorter than six, sets
                // the slot after the last item to null. A list longer than six is copied into a
                // new array that is discarded here, so lines stays all null.
                if(mCheckedName.size()>1)
                    mNotificationMsg.toArray(lines);
                else
                    mNotificationMsgSimple.toArray(lines);

                // Conversation count; 1 later allows the large icon, more hides it.
                notificationConvCount = mCheckedName.size();
                // Total unread messages, kept under chatNotificationCount by whatever code stores
                // it.
                notificationCount = ssPref.getInt("chatNotificationCount", 0);

                // Grouped case. With 5 messages from 3 names the summary reads: 5,
                // newmessagetickerplurar, from_notif, 3, chats, joined by spaces.
                if(mCheckedName.size()>1){

                    int resourceId3 = mContext.getResources().getIdentifier("newmessagetickerplurar", "string",
                            "com.bradera");
                    notificationSummary = notificationCount + " " + mContext.getResources().getString(resourceId3);

                    int resourceId4 = mContext.getResources().getIdentifier("from_notif", "string",
                            "com.bradera");

                    int resourceId5 = mContext.getResources().getIdentifier("chats", "string",
                            "com.bradera");

                    notificationSummary += " " + mContext.getResources().getString(resourceId4) + " " +
                            Integer.toString(notificationConvCount) +
                            " " + mContext.getResources().getString(resourceId5);

                    // An empty chat_id asks the opened screen to show no particular chat.
                    startActivityIntent.putExtra("chat_id","");

                    Log.d(TAG, "compatNotifyUserNowV2 chat_id:" + mCheckedName.size());

                    // Now get the name:
                    int resourceId = mContext.getResources().getIdentifier("app_name", "string",
                            "com.bradera");

                    // Rebuilds the same "app name + gallery_menu_chat" title as
                    // defaultNotificationName.
                    notificationName = mContext.getResources().getString(resourceId);

                    int resourceId2b = mContext.getResources().getIdentifier("gallery_menu_chat", "string",
                            "com.bradera");
                    String strResource2b = mContext.getResources().getString(resourceId2b);

                    notificationName += " " + strResource2b;

                    msg = notificationSummary;

                } else if(mCheckedName.size()==1) {

                    // Singular text only when notificationCount is 0 or 1; for example, 2 uses
                    // newmessagetickerplurar.
                    int resourceId3 = mContext.getResources().getIdentifier(notificationCount > 1 ? "newmessagetickerplurar" : "newmessageticker", "string",
                            "com.bradera");
                    notificationSummary = notificationCount + " " + mContext.getResources().getString(resourceId3);

                    msg = notificationSummary;
                    // The one message line itself replaces the count summary as the collapsed
                    // text.
                    if(mNotificationMsgSimple.size()==1)
                        msg = (String) mNotificationMsgSimple.get(mNotificationMsgSimple.size()-1);

                    // A null sFriend yields the string "chat:null".
                    String chatIdForAction = "chat:"+sFriend;
                    startActivityIntent.putExtra("chat_id",chatIdForAction);

                    Log.d(TAG, "compatNotifyUserNowV2 chat:" + sFriend);

                    notificationName = defaultNotificationName;

                    // Title fallback: a non-empty first name is taken, then replaced by the
                    // sender's alias or name when the service is running. A null or empty first
                    // name keeps the default title.
                    if(mCheckedName.size()>0){
                        if(mCheckedName.get(0)!=null) {
                            if (((String) mCheckedName.get(0)).compareTo("") != 0) {

                                notificationName = (String) mCheckedName.get(0);

                                CatfishService catfishService = CatfishService.getServiceInstance();
                                if(catfishService!=null) {

                                    FriendListDataStorage friendListData = new FriendListDataStorage(catfishService);
                                    String name1 = friendListData.getFriendAlias(sFriend);

                                    // An alias wins; a null or empty alias falls back to the
                                    // stored friend name.
                                    if (name1 == null || name1.isEmpty())
                                        name1 = friendListData.getFriendName(sFriend);

                                    notificationName = name1;

                                }
                            }else
                                notificationName = defaultNotificationName;
                        }else
                            notificationName = defaultNotificationName;
                    }
                }

            }else if(idNotif==NotifManager.POOL_NEWMESSAGE_NOTIFICATION_ID) {

                // Pool

                // Vibrate
                if (prefs.getBoolean("enable_pool_vibrate", false)){
                    // Same one-shot vibration as chat, switched by the pool setting.
                    Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(NotifManager.vibratePattern(), -1);
                }

                if (prefs.getBoolean("enable_dim_pool", false)){
                    // Dim screen
                    CatfishService.getServiceInstance().dimScreenOn();
                }else{
                    // Same guarded release as in the chat branch.
                    if (CatfishService.getServiceInstance().getDimScreenOnWakeLock().isHeld()) {
                        CatfishService.getServiceInstance().getDimScreenOnWakeLock().release();
                    }
                }

                // Same toArray rules as the chat lists: up to six lines, otherwise lines stays all
                // null.
                if(mPoolCheckedName.size()>1)
                    mPoolNotificationMsg.toArray(lines);
                else
                    mPoolNotificationMsgSimple.toArray(lines);

                // notificationCount comes from poolNotificationCount, not the chat counter.
                notificationConvCount = mPoolCheckedName.size();
                notificationCount = ssPref.getInt("poolNotificationCount", 0);

                // Grouped pool case; the summary ends with the conversation string instead of
                // chats, e.g. 4, newmessagetickerplurar, from_notif, 2, conversation.
                if(mPoolCheckedName.size()>1){

                    int resourceId3 = mContext.getResources().getIdentifier("newmessagetickerplurar", "string",
                            "com.bradera");
                    notificationSummary = notificationCount + " " + mContext.getResources().getString(resourceId3);

                    int resourceId4 = mContext.getResources().getIdentifier("from_notif", "string",
                            "com.bradera");

                    int resourceId5 = mContext.getResources().getIdentifier("conversation", "string",
                            "com.bradera");

                    notificationSummary += " " + mContext.getResources().getString(resourceId4) + " " +
                            Integer.toString(notificationConvCount) +
                            " " + mContext.getResources().getString(resourceId5);

                    // An empty group_id means no particular topic.
                    startActivityIntent.putExtra("group_id","");

                    Log.d(TAG, "compatNotifyUserNowV2 group_id:" + mPoolCheckedName.size());

                    // Now get the name:
                    int resourceId2b = mContext.getResources().getIdentifier("gallery_menu_pool", "string",
                            "com.bradera");
                    String strResource2b = mContext.getResources().getString(resourceId2b);
                    // Grouped pool title is the app name and the gallery_menu_pool string.
                    notificationName = defaultNotificationName + " " + strResource2b;

                    msg = notificationSummary;

                } else if(mPoolCheckedName.size()==1) {

                    // Unlike chat, the single pool case always uses the plural text, even when the
                    // count is 1.
                    int resourceId3 = mContext.getResources().getIdentifier("newmessagetickerplurar", "string",
                            "com.bradera");
                    notificationSummary = notificationCount + " " + mContext.getResources().getString(resourceId3);

                    msg = notificationSummary;
                    if(mPoolNotificationMsgSimple.size()==1)
                        msg = (String) mPoolNotificationMsgSimple.get(mPoolNotificationMsgSimple.size()-1);

                    // The stored last topic key, possibly null, is passed as group_id.
                    String topicKeyForAction = ssPref.getString("poolNotificationLastTopicKey",null);
                    startActivityIntent.putExtra("group_id",topicKeyForAction);

                    Log.d(TAG, "compatNotifyUserNowV2 group_id:" + topicKeyForAction);

                    // The first pool name is used as-is, without any lookup.
                    notificationName = ((String)mPoolCheckedName.get(0));

                }

                // Pool large icon comes only from the stored topic image path, which is turned
                // into a file URI before the thumbnail is loaded.
                b = null;

                String photoUri = ssPref.getString("poolNotificationLastTopicBitmapURI",null);
                if(photoUri!=null && !photoUri.isEmpty()){

                    Log.d(TAG,"photoUri:"+photoUri);

                    photoUri = "file://"+photoUri;
                    b = CatfishPhotoStorage.getDownloadThumbBitmapInPool(mContext,photoUri);
                }

            }


            Log.d(TAG, "compatNotifyUserNowV2 notificationName:" + notificationName);
            Log.d(TAG, "compatNotifyUserNowV2 notificationConvCount:" + notificationConvCount);
            Log.d(TAG, "compatNotifyUserNowV2 notificationCount:" + notificationCount);


            // Expanded view: the title, an optional summary, and the six line slots.
            Notification.InboxStyle inboxStyle = new Notification.InboxStyle();

            // Inbox style
            //---------------------------------------------------------
            inboxStyle.setBigContentTitle(notificationName);

            // Summary text is shown only with more than one conversation or more than one grouped
            // line. Any id other than a new chat message, friend requests included, is judged on
            // the pool lists.
            if(idNotif==NotifManager.NEWMESSAGE_NOTIFICATION_ID) {
                if (mCheckedName.size()>1 || mNotificationMsg.size()>1)
                    inboxStyle.setSummaryText(notificationSummary);
            } else {
                if (mPoolCheckedName.size()>1 || mPoolNotificationMsg.size()>1)
                    inboxStyle.setSummaryText(notificationSummary);
            }


            //---------------------------------------------------------

            final int nInbox = lines.length;
            // All six slots are added, including the null ones toArray left or set.
            for (int i=0; i < nInbox; i++){
                inboxStyle.addLine(lines[i]);
            }
            builder.setStyle(inboxStyle);

            // Set largeicon
            if(b!=null && notificationConvCount<=1) {
                // Large icon only for a single conversation; ids outside the two branches keep b
                // null.
                builder.setLargeIcon(b);
            }


            // Message body
            builder.setContentTitle(notificationName);
            // msg stays empty for ids other than chat and pool messages.
            builder.setContentText(msg);

            // messagePopup is shown as the ticker, separate from the body text.
            builder.setTicker(messagePopup);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per matching intent
            // and replaces its extras, so the latest notification_id, chat_id and group_id win.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext,
                    0,
                    startActivityIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);

            // Autocancel
            builder.setAutoCancel(true);

            // High priority lets older Android versions show the notification as a heads-up.
            builder.setPriority(Notification.PRIORITY_HIGH);

            if (Utils.hasLollipop())
                builder.setColor(Utils.getApplicationResourcesColor(mContext,"notificationIconChatColor"));

            // Badge is updated before posting, from the same built notification.
            Notification n = builder.build();

            NotifManager.notifyShortcutBadger(mContext, n);
            if (notificationManager != null) {
                notificationManager.notify(idNotif, n);
            }
        }
    }
    // End compatNotifyUserNowV2



    public void destroy() {

        // Clears in place, so lists already handed out by the getters also become empty; the two
        // simple lists are left as they are.
        if( mNotificationMsg != null) {
            mNotificationMsg.clear();
        }

        if( mCheckedName != null) {
            mCheckedName.clear();
        }


        if( mPoolNotificationMsg != null) {
            mPoolNotificationMsg.clear();
        }

        if( mPoolCheckedName != null) {
            mPoolCheckedName.clear();
        }

    }


    /*============================================================================*/
    /*								GETTERS SECTION							      */
    /*============================================================================*/

    /**
     * Get notificationMsg array list
     */
    public ArrayList getNotificationMsgList(){ return mNotificationMsg; } // get local

    /**
     * Get notificationMsg array list
     */
    public ArrayList getNotificationMsgSimpleList(){ return mNotificationMsgSimple; } // get local

    /**
     * Get notificationName array list
     */
    public ArrayList getNotificationNameList(){ return mCheckedName; } // get local

    /**
     * Get notificationMsg array list
     */
    public ArrayList getPoolNotificationMsgList(){ return mPoolNotificationMsg; } // get local

    /**
     * Get notificationMsg array list
     */
    public ArrayList getPoolNotificationMsgListSimple(){ return mPoolNotificationMsgSimple; } // get local

    /**
     * Get notificationName array list
     */
    public ArrayList getPoolNotificationNameList(){ return mPoolCheckedName; } // get local

    /*============================================================================*/
    /*                             ACTIONS SECTION                                */
    /*============================================================================*/

    /**
     * Reset group notification array list in message screen
     */
    public void resetArrayForNotifChat() {
        // Swaps in new lists instead of clearing, so lists given out earlier keep their contents
        // and are no longer read here.
        mCheckedName = new ArrayList();
        mNotificationMsg = new ArrayList();
        mNotificationMsgSimple = new ArrayList();

    }

    /**
     * Reset pool notification array list in message screen
     */
    public void resetArrayForNotifPool() {

        // Same swap for the three pool lists.
        mPoolCheckedName = new ArrayList();
        mPoolNotificationMsg = new ArrayList();
        mPoolNotificationMsgSimple = new ArrayList();

    }

    /*============================================================================*/
    /*								SETTERS SECTION							      */
    /*============================================================================*/
    /**
     * Set notification array list in notification group screen
     */
    public void setNotificationMsgList(ArrayList array) {
        // Keeps the caller's list by reference, so later changes by the caller show up in the next
        // notification. A null list throws at this size() call.
        Log.d(TAG,">>> setNotificationMsgList: set notificationMsg with:"+array.size());
        mNotificationMsg = array;
    }

    /**
     * Set notification array list in notification group screen
     */
    public void setNotificationMsgSimpleList(ArrayList array) {
        Log.d(TAG,">>> setNotificationMsgSimpleList: set notificationMsg with:"+array.size());
        mNotificationMsgSimple = array;
    }

    /**
     * Set notificationName array list in notification group screen
     */
    public void setNotificationNameList(ArrayList array) {
        Log.d(TAG, "set checkedName with:" + array.size());
        // Size of this list picks the single or grouped chat layout.
        mCheckedName = array;
    }

    /**
     * Set notification array list in notification group screen
     */
    public void setPoolNotificationMsgList(ArrayList array) {
        Log.d(TAG, "set poolNotificationMsg with:" + array.size());
        mPoolNotificationMsg = array;
    }

    /**
     * Set notification array list in notification group screen
     */
    public void setPoolNotificationMsgListSimple(ArrayList array) {
        Log.d(TAG, "set poolNotificationMsg with:" + array.size());
        mPoolNotificationMsgSimple = array;
    }

    /**
     * Set notificationName array list in notification group screen
     */
    public void setPoolNotificationNameList(ArrayList array) {
        Log.d(TAG, "set checkedName with:" + array.size());
        // Size of this list picks the single or grouped pool layout, and its first entry is the
        // single title.
        mPoolCheckedName = array;
    }


}
// End NotifChatGroup
