/*
 * Callback for a single-message fetch that starts a group download from the first message
 * returned. It chooses between a fizzlink download and a file download by message type, and only
 * logs errors and empty results.
 */
package com.dornebex.mediaplayer;

import com.bradera.base.Callback;
import com.bradera.model.Message;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.util.Log;

import java.util.List;

class MusicPlayerActivity$FetchSingleMessageGroupForDownload
        implements Callback.FetchSingleMessageCallback {
    MusicPlayerActivity$FetchSingleMessageGroupForDownload(MusicPlayerActivity activity) {
        outer = activity;
    }

    final MusicPlayerActivity outer;

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {
        Log.d(MusicPlayerActivity.TAG, "... fetchSingleMessageGroup ERROR!");
    }

    @Override
    public void onData(List list) {
        // Only element 0 is used. A non-empty result flips mIsDownloading, which the download
        // button reads to decide between starting and cancelling; an empty list leaves the flag
        // unchanged.
        if(list.size() > 0) {
            Log.d(MusicPlayerActivity.TAG, "... fetchSingleMessageGroup data:" + ((Message) list.get(0)).getSequence());
            outer.mIsDownloading = !outer.mIsDownloading;

            // The message type is an int, compared with the SHARE_SLINK_AT_POOL ordinal.
            if(((Message) list.get(0)).getType() == CatfishRESTAPI.MessageType.SHARE_SLINK_AT_POOL.ordinal()) {
                outer.downloadFizzlinkGroup((Message) list.get(0));
            } else {
                outer.downloadFileGroup((Message) list.get(0));
            }
        } else {
            Log.d(MusicPlayerActivity.TAG, "... fetchSingleMessageGroup data EMPTY");
        }
    }
}
