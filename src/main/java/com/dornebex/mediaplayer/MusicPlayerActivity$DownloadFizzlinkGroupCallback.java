/*
 * Group counterpart of the chat fizzlink callback. When the lookup returns a fizzlink, it is
 * stored on the message, its file path is moved into the group chat media directory according to
 * file type, and the download starts with the ON_GROUP notification mode. An empty lookup only
 * logs and returns, with no premium check and no notice.
 */
package com.dornebex.mediaplayer;

import com.bradera.base.Callback;
import com.bradera.media.StorageDir;
import com.bradera.model.Fizzlink;
import com.bradera.model.Message;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;

class MusicPlayerActivity$DownloadFizzlinkGroupCallback implements Callback.FizzlinkDownloadDetails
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
            return;
        }
        Log.d(MusicPlayerActivity.TAG, "... requestFizzlinkChace toDownload onData");
        message.setFizzlink(fizzlink);

        String filepath;
        {
            String filename = message.getFizzlink().getFileName();
            Log.d(MusicPlayerActivity.TAG, "downloadFizzlinkGroup old FileName:" + filename);
            // The type comes only from the filename, with no fallback to the message's pool data
            // type, so an unrecognised name falls to the default branch.
            int type = Utils.getFileTypeFromPath(filename);

            // File types 2 and 6 are stored in their own group chat subdirectory
            switch (type)
            {
                case 2:
                    filepath = StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_AUDIO) + new File(filename).getName();
                    break;
                case 6:
                    filepath = StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_VIDEO) + new File(filename).getName();
                    break;

                default:
                    // Any other type keeps the filename unchanged as the path.
                    filepath = filename;
                    break;
            }
        }

        Log.d(MusicPlayerActivity.TAG, "downloadFizzlinkGroup new FileName:" + filepath + " " + message.getFizzlink().getDataSize());
        // The path must be set before fizzlinkDownload, which receives the message carrying this
        // fizzlink.
        message.getFizzlink().setFilePath(filepath);
        activity.mBradera.fizzlinkDownload(message, null, CatfishService.NotifDownload.ON_GROUP);
        Log.d(MusicPlayerActivity.TAG, "... requestFizzlinkChace onData:" + fizzlink.getFilePath() + " " + fizzlink.getDataSize());
    }

    final Message message;
    final MusicPlayerActivity activity;

    MusicPlayerActivity$DownloadFizzlinkGroupCallback(MusicPlayerActivity activity, Message message)
    {
        this.activity = activity;
        this.message = message;
    }
}
