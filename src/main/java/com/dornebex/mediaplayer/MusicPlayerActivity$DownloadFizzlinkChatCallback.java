/*
 * Handles the cache lookup result for a chat message's fizzlink and, when one is found, starts its
 * download. On an empty result, premium users are passed on to the group download and other users
 * see an unavailable notice. Otherwise the fizzlink is stored on the message, a target path is
 * chosen from the file type, and fizzlinkDownload is called with the ON_CHAT notification mode.
 * The message is changed in place, so later readers see the new fizzlink and path.
 */
package com.dornebex.mediaplayer;

import android.widget.Toast;

import com.bradera.base.Callback;
import com.bradera.media.StorageDir;
import com.bradera.model.Fizzlink;
import com.bradera.model.Message;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import com.dornebex.R;

class MusicPlayerActivity$DownloadFizzlinkChatCallback implements Callback.FizzlinkDownloadDetails
{
    public void onSuccess()
    {
    }

    public void onError()
    {
        Log.d(MusicPlayerActivity.TAG, "... requestFizzlinkChace toDownload onError");
    }

    public void onData(Fizzlink fizzlink)
    {
        if (fizzlink.isNoData())
        {
            Log.d(MusicPlayerActivity.TAG, "... requestFizzlinkChace toDownload onData No fizzlink info in DB.");
            // Not in the cache: only a premium user may download it from the group
            if (Utils.isPremiumUser()) {
                activity.downloadFizzlinkGroup(message);
            } else {
                Toast.makeText(activity, activity.getString(R.string.song_unavailable), Toast.LENGTH_LONG).show();
            }
            // Returning here keeps an empty result away from setFizzlink in both branches.
            return;
        }
        Log.d(MusicPlayerActivity.TAG, "... requestFizzlinkChace toDownload onData");
        message.setFizzlink(fizzlink);

        String path;
        {
            String filename = message.getFizzlink().getFileName();
            Log.d(MusicPlayerActivity.TAG, "... downloadFizzlinkChat old FileName:" + filename);
            int type = Utils.getFileTypeFromPath(filename);
            // When the filename gives no type (zero or negative), the message's pool data type is
            // used instead; the group callback has no such fallback.
            if (type <= 0)
                type = message.getPoolDataType();
            Log.d(MusicPlayerActivity.TAG, "... downloadFizzlinkChat type:" + type);

            // File types 2 and 6 are stored in their own private chat subdirectory
            switch (type)
            {
                case 2:
                    // Only the last part of the filename is kept and joined straight onto the
                    // directory string with no separator added, so a/b/song.mp3 becomes the audio
                    // chat dir followed by song.mp3.
                    path = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_AUDIO) + new File(filename).getName();
                    break;
                case 6:
                    path = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_VIDEO) + new File(filename).getName();
                    break;

                default:
                    path = filename;
                    break;
            }
        }
        message.getFizzlink().setFilePath(path);
        activity.mBradera.fizzlinkDownload(message, null, CatfishService.NotifDownload.ON_CHAT);
        Log.d(MusicPlayerActivity.TAG, "... requestFizzlinkChace onData:" + fizzlink.getFilePath() + " " + fizzlink.getDataSize());
    }

    final Message message;
    final MusicPlayerActivity activity;

    MusicPlayerActivity$DownloadFizzlinkChatCallback(MusicPlayerActivity activity, Message message)
    {
        this.activity = activity;
        this.message = message;
    }
}
