/*
 * Receives a link preview fetched for the text typed in the chat bar. It attaches the preview to
 * the activity's chat preview model and refreshes the list adapter.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.model.LinkPreview;
import com.bradera.util.Log;

class ProfileFriendActivity$ChatLinkPreviewCallback implements Callback.FetchLinkPreviewCallback {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$ChatLinkPreviewCallback(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void onSuccess() {
    }

    public void onError() {
    }

    public void onData(LinkPreview obj) {
        Log.d(ProfileFriendActivity.TAG, "onData:" + obj.getLinkTitle() + " " + obj.getLinkAuthor() + " " + obj.getLinkThumbURI());
        String msg = this.profileActivity.mChatBar.getChatMessage();
        // The chat bar's current text is checked again when the result arrives. If the user
        // cleared the message during the fetch, or the preview has no title, the late result is
        // dropped and nothing is shown.
        if (msg != null && !msg.isEmpty() && !obj.getLinkTitle().isEmpty()) {
            this.profileActivity.mLinkPreview.setContent(obj);
            this.profileActivity.mAdapter.notifyDataSetChanged();
        }
    }
}
