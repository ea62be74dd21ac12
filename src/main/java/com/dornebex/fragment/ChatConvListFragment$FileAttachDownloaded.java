/*
 * Callback for a finished attachment download. On success it sets mIsDeliveryStatusUpdateChat and
 * reloads through getAllData(false, false); errors are ignored.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;

class ChatConvListFragment$FileAttachDownloaded implements Callback {
    final ChatConvListFragment fragment;

    ChatConvListFragment$FileAttachDownloaded(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    public void onSuccess() {
        this.fragment.mIsDeliveryStatusUpdateChat = true;
        this.fragment.getAllData(false, false);
    }

    public void onError() {
    }
}
