/*
 * Static helpers for chat rows: converting between seek-bar percentages and playback milliseconds,
 * formatting durations as timer text, mapping delivery status and message type to an icon resource
 * id, and building emoji-aware Spannables for message text and sender names through CacheKeys and
 * SmiledText. No state is kept between calls.
 */
package com.dornebex.conversation.chat;

import android.content.Context;
import android.text.Spannable;
import android.widget.TextView;

import com.dornebex.imagespan.SmiledText;
import com.dornebex.keys.CacheKeys;
import com.bradera.model.FileMetaInfo;
import com.bradera.model.Message;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatConvUtil {

    private static final String TAG = "ChatConvUtil";

    public static final int LAYOUT_PORTRAIT = 1;
    public static final int LAYOUT_LANDSCAPE = 2;
    public static final int LAYOUT_SQUARE = 3;

    /**
     * Drops sub-second precision before scaling: progress 50 with totalDuration 125400 gives 125
     * seconds, then 62.5 truncated to 62, returned as 62000.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        int currentDuration;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }

    /**
     * Works in whole seconds, so 30500 of 120000 ms is 30 of 120, giving 25. A total under one
     * second makes totalSeconds zero; the double division then yields NaN or infinity, which
     * intValue turns into 0 or Integer.MAX_VALUE.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;

        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage =(((double)currentSeconds)/totalSeconds)*100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * Hours appear only when non-zero and only seconds are zero-padded: 3725000 ms gives 1 hour, 2
     * minutes, 5 seconds and the text 1:2:05, while 65000 ms gives 1:05.
     */
    public static String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0){
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;}

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    // Maps a delivery status and message type to the status icon resource
    public static int deliveryUpdate(int seq, int type){
        // Both arguments are ordinals indexing values(), so an index outside either enum throws
        // ArrayIndexOutOfBoundsException. BCASTSENT matches SENT, BCASTRECEIVED matches RECEIVED,
        // BCASTQUEUE matches QUEUEING and BCASTFAIL matches DROP; 0 is returned for received rows
        // of other types and for unlisted statuses.
        switch (CatfishRESTAPI.MessageDeliveryStatus.values()[seq]){
            case SENT:
                switch (CatfishRESTAPI.MessageType.values()[type]){
                    case BCASTVOICE:
                    case BCASTMESSAGE:
                        return 2131232070;
                }
                return 2131232205;
            case DROP:
                return 2131232163;
            case BCASTFAIL:
                return 2131232163;
            case DELIVERED:
                switch (CatfishRESTAPI.MessageType.values()[type]){
                }
                return 2131232189;
            case RECEIVED:
                switch (CatfishRESTAPI.MessageType.values()[type]){
                    case PING:
                        return 2131232067;
                    case BCASTVOICE:
                        return 2131232073;
                }
                return 0;
            case READ:
                switch (CatfishRESTAPI.MessageType.values()[type]){
                }
                return 2131232188;
            case QUEUEING:
                return 2131232204;
            case BCASTSENT:
                switch (CatfishRESTAPI.MessageType.values()[type]){
                    case BCASTVOICE:
                    case BCASTMESSAGE:
                        return 2131232070;
                }
                return 2131232205;
            case BCASTRECEIVED:
                switch (CatfishRESTAPI.MessageType.values()[type]){
                    case PING:
                        return 2131232067;
                    case BCASTVOICE:
                        return 2131232073;
                }
                return 0;
            case BCASTQUEUE:
                return 2131232204;
            default:
                return 0;
        }
    }

    public static Spannable getSpannableChat(Message msg, Context context, TextView tvChat, String str){
        // Delegates with the fixed flag value 767.
        return getSpannableChat(msg, context, tvChat, str, 767 );
    }

    public static Spannable getSpannableChat(Message msg, Context context, TextView tvChat, String str, int spanableTextFlag){
        // A valid file meta string yields its caption, otherwise a JSON object yields its message
        // field; a string that fails to parse or lacks that field is kept as is.
        if (FileMetaInfo.isFileMetaInfoValid(str)){
            str = FileMetaInfo.metaInfoBuilder(str).getCaption();
        } else {
            try {
                JSONObject jo = new JSONObject(str);
                str = jo.getString("message");
            } catch (JSONException e) {
            }
        }

        // The key combines sender id and message sequence.
        String key = CacheKeys.convtextkey(msg.getSender().getId(), msg.getSequence());

        // Text that is empty, a single newline or a single space gives null; longer whitespace
        // strings are still rendered.
        return str.equals("") || str.isEmpty() || str.equals("\n") || str.equals(" ") ?  null: SmiledText.getSmiledText(context, key, str, tvChat, spanableTextFlag);
    }

    public static Spannable getSpannableName(Message msg, Context context, TextView tvName){
        User user = msg.getSender();
        String key = null;
        // A status sequence of 0 leaves the key null, and null is passed on as the key.
        if (user.getStatusSequence()!=0) {
            key = CacheKeys.namekey(user.getId(), user.getStatusSequence());
        }
        Log.d(TAG, "nameKey:"+key);
        // The name is rendered with flag 0, unlike chat text.
        return SmiledText.getSmiledText(context, key,
                msg.getSender().getName(), tvName, 0);
    }

}
