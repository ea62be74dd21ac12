/*
 * Receives link preview data fetched for the chat bar text. It applies the preview to the
 * activity's preview holder and redraws the list only if the chat message still has text.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.model.LinkPreview;
import com.bradera.util.Log;

class ProfileActivity$ChatBarLinkPreviewCallback implements Callback.FetchLinkPreviewCallback {
    final ProfileActivity profileActivity;

    ProfileActivity$ChatBarLinkPreviewCallback(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void onData(LinkPreview linkPreview) {
        Log.d(ProfileActivity.TAG, "onData:" + linkPreview.getLinkTitle() + " " + linkPreview.getLinkAuthor() + " " + linkPreview.getLinkThumbURI());
        String msg = this.profileActivity.mChatBar.getChatMessage();
        // A null message drops the data. An empty message or an empty link title also leaves the
        // preview unchanged.
        if (msg == null) {
            return;
        }
        if (!msg.isEmpty() && !linkPreview.getLinkTitle().isEmpty()) {
            this.profileActivity.mLinkPreview.setContent(linkPreview);
            this.profileActivity.mAdapter.notifyDataSetChanged();
        }
    }

    public void onSuccess() {
    }

    public void onError() {
    }
}
