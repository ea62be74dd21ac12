/*
 * Last step of the try-download chain after a cache miss: it builds a new Fizzlink from the
 * looked-up name, path and size, then hands it to the activity's tryDownloadFizzlink for the
 * player's current room. Errors are only logged.
 */
package com.dornebex.mediaplayer;

import com.bradera.base.Callback;
import com.bradera.base.FizzPlayer;
import com.bradera.model.Fizzlink;
import com.bradera.util.Log;

class MusicPlayerActivity$TryDownloadFizzlinkCallback$DownloadWithFizzlinkInfo implements Callback.FizzlinkInfo
{
    public void onSuccess()
    {
    }

    public void onError()
    {
        Log.d(MusicPlayerActivity.TAG, "... getFizzlinkInfo onError");
    }

    public void onData(String filename, String filepath, int filesize, String[] cids)
    {
        Log.d(MusicPlayerActivity.TAG, "... getFizzlinkInfo onData:" + filename + " " + filepath + " " + filesize);

        Fizzlink fizzlink = new Fizzlink();
        fizzlink.setFileName(filename);
        fizzlink.setFilePath(filepath);
        fizzlink.setDataSize(filesize);
        // The room ID is read from the player when the info arrives, so it reflects whichever room
        // is current at that moment.
        outer.activity.tryDownloadFizzlink(fizzlink, FizzPlayer.getInst().getRoomID());
    }

    final MusicPlayerActivity$TryDownloadFizzlinkCallback outer;

    MusicPlayerActivity$TryDownloadFizzlinkCallback$DownloadWithFizzlinkInfo(MusicPlayerActivity$TryDownloadFizzlinkCallback outer)
    {
        super();
        this.outer = outer;
    }
}
