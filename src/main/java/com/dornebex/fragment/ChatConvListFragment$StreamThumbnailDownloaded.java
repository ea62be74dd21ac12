/*
 * Callback for a stream thumbnail. When the status is 1, it sets mIsDeliveryStatusUpdateChat and
 * reloads through getAllData(false, false).
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatConvListFragment$StreamThumbnailDownloaded implements Callback.StreamHasThumbnailCallback {
    final ChatConvListFragment fragment;

    ChatConvListFragment$StreamThumbnailDownloaded(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    public void onStreamHasThumbnail(String streamId, int status) {
        // Any other status is ignored, with no log and no reload.
        if (status == 1) {
            Log.d(ChatConvListFragment.TAG, "thumbnail ready....: " + streamId);
            this.fragment.mIsDeliveryStatusUpdateChat = true;
            this.fragment.getAllData(false, false);
        }

    }

    public void onSuccess() {
    }

    public void onError() {
    }
}
