/*
 * Callback handed to the voice comment upload. On success it flags a scroll to the last comment,
 * refetches the comments, closes the attach and emoji panel and resets the attachment to type 1
 * with an empty payload. On error it only logs.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileActivity$AttachmentClickListener$SendVoiceCommentCallback implements Callback {
    final ProfileActivity$AttachmentClickListener listener;

    ProfileActivity$AttachmentClickListener$SendVoiceCommentCallback(ProfileActivity$AttachmentClickListener listener) {
        this.listener = listener;
    }

    public void onSuccess() {
        Log.d(ProfileActivity.TAG, "Success Send Attached Voice Comment");
        this.listener.activity.mScrollLastComment = true;
        this.listener.activity.fetchStatusComment();
        this.listener.activity.mChatBar.closeAttachAndEmoPanel();
        this.listener.activity.setAttachedData(1, "");
    }

    public void onError() {
        Log.d(ProfileActivity.TAG, "Error Send Attached Voice Comment!");
    }
}
