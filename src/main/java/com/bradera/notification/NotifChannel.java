package com.bradera.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*============================================================================*/
/*	                            class declaration                             */
/*============================================================================*/
/**
 * Notifications of official (channel) messages. Each post gets its own notification id, counted
 * up from the official-message id; the helper map keeps, per id, a JSON string with that "id" so
 * the main screen can dismiss them all. The texts of the posts not yet seen are kept for the
 * notification's lines until the screen resets them.
 */
public class NotifChannel {

    private static final String TAG = "NotifChannel";

    private Context mContext=null;	 	// Parent activity context
    private int mIdNotif=-1;

    private ArrayList mOfficialMessage = new ArrayList();
    private HashMap<String, String> mOfficialNotifHelper = new HashMap<String, String>();

    /**
     *  Standard constructor
     *
     *  @param  ctx     Application context
     *  @param  idNotif first notification id of official messages
     */
    public NotifChannel(Context ctx, int idNotif)
    {
        mContext=ctx;
        mIdNotif = idNotif;
    }

    /**
     * Shows one official post. postInfo is the post: a JSON object whose "name" and "message"
     * give title and text, or plain text. The notification opens the screen of the action.
     */
    public void compatNewNotifyOfficialMessage(NotificationManager notificationManager, String postInfo,
                                               String action, String tickerText, boolean forceWriteTextStatus) {
        String title = mContext.getResources().getString(mContext.getResources().getIdentifier("app_name", "string", "com.bradera"));
        String text = postInfo;
        try {
            JSONObject post = new JSONObject(postInfo);
            if (post.has("name")) title = post.getString("name");
            if (post.has("message")) text = post.getString("message");
        } catch (JSONException e) {
            // plain text post
        }

        Intent startActivityIntent = CatfishService.getServiceInstance().getActionIntent(action);
        if (startActivityIntent == null) {
            Log.d(TAG, "compatNewNotifyOfficialMessage, No Intent for action: " + action);
            return;
        }
        int idNotif = mIdNotif + mOfficialNotifHelper.size();
        startActivityIntent.putExtra("notification_id", idNotif);

        if (forceWriteTextStatus || mOfficialMessage.isEmpty())
            mOfficialMessage.add(text);

        Notification.Builder builder;
        if (Utils.hasOreo())
            builder = new Notification.Builder(mContext, "channel_chat_group");
        else
            builder = new Notification.Builder(mContext);
        Notification.InboxStyle inbox = new Notification.InboxStyle();
        for (Object line : mOfficialMessage)
            inbox.addLine((String) line);
        builder.setSmallIcon(mContext.getResources().getIdentifier("ic_stat_notify", "drawable", "com.bradera"))
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(tickerText)
                .setStyle(inbox)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(mContext, idNotif, startActivityIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        notificationManager.notify(idNotif, builder.build());

        JSONObject helper = new JSONObject();
        try {
            helper.put("id", idNotif);
            helper.put("post", postInfo);
        } catch (JSONException e) {
            Log.d(TAG, "helper: " + e.toString());
        }
        mOfficialNotifHelper.put(String.valueOf(idNotif), helper.toString());
    }

    /**
     * Notification id (as text) to a JSON string holding that "id".
     */
    public Map<String, String> getOfficialNotifHelper() {
        return mOfficialNotifHelper;
    }

    /**
     * Reset official message list in message screen
     */
    public void resetArrayForNotifOfficialMessage() {
        mOfficialMessage = new ArrayList();
    }

    public void destroy() {
        if (mOfficialMessage != null) {
            mOfficialMessage.clear();
        }
        if (mOfficialNotifHelper != null) {
            mOfficialNotifHelper.clear();
        }
    }
}
