/*
 * Callback for a photo or video comment sent from the chat bar. On success it marks the list to
 * scroll to the newest comment and refetches the comments. Both outcomes log the activity's
 * mFilePathToSend as read when the callback runs.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileActivity$EmojiPanelComponentListener$SendAttachedCommentCallback implements Callback {
    final ProfileActivity$EmojiPanelComponentListener listener;

    ProfileActivity$EmojiPanelComponentListener$SendAttachedCommentCallback(ProfileActivity$EmojiPanelComponentListener listener) {
        this.listener = listener;
    }

    public void onSuccess() {
        Log.d(ProfileActivity.TAG, "Success Send Attached:" + this.listener.activity.mFilePathToSend);
        this.listener.activity.mScrollLastComment = true;
        this.listener.activity.fetchStatusComment();
    }

    public void onError() {
        Log.d(ProfileActivity.TAG, "Error Send Attached:" + this.listener.activity.mFilePathToSend);
    }
}
