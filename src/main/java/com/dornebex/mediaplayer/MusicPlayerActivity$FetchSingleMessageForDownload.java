/*
 * Receives the result of a single-message fetch and sends the first returned message to a
 * download. Channel playlists and SHARE_SLINK messages go through downloadFizzlinkChat, and every
 * other message goes through downloadFileChat. An empty list or an error only logs.
 */
package com.dornebex.mediaplayer;

import com.bradera.base.Callback;
import com.bradera.base.FizzPlayer;
import com.bradera.model.Message;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.util.Log;

import java.util.List;

class MusicPlayerActivity$FetchSingleMessageForDownload implements Callback.FetchSingleMessageCallback
{
    public void onSuccess()
    {
    }

    public void onData(List data)
    {
        if (data.size() > 0)
        {
            Log.d(MusicPlayerActivity.TAG, "... fetchSingleMessage data:" + ((Message) data.get(0)).getSequence());
            // Flips mIsDownloading instead of setting it, so its new value depends on the old one;
            // the flag is left as it is when the list is empty.
            activity.mIsDownloading = !activity.mIsDownloading;

            if (FizzPlayer.getInst().isChannelPlaylist())
            {
                activity.downloadFizzlinkChat((Message) data.get(0));
            }
            else
            {
                // The type is compared with the enum's ordinal, so this match depends on
                // SHARE_SLINK keeping its position in MessageType.
                if (((Message) data.get(0)).getType() == CatfishRESTAPI.MessageType.SHARE_SLINK.ordinal())
                {
                    activity.downloadFizzlinkChat((Message) data.get(0));
                }
                else
                {
                    activity.downloadFileChat((Message) data.get(0));
                }
            }
        }
        else
        {
            Log.d(MusicPlayerActivity.TAG, "... fetchSingleMessage data EMPTY");
        }
    }

    public void onError()
    {
        Log.d(MusicPlayerActivity.TAG, "... fetchSingleMessage ERROR!");
    }

    final MusicPlayerActivity activity;

    MusicPlayerActivity$FetchSingleMessageForDownload(MusicPlayerActivity musicplayeractivity)
    {
        this.activity = musicplayeractivity;
    }
}
