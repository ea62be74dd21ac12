/*
 * Callback for a sticker comment. On success it flags a scroll to the last comment and then
 * refetches the list, while an error only writes a log line and leaves the list as it is.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileActivity$EmojiPanelComponentListener$SendStickerCommentCallback implements Callback {
    final ProfileActivity$EmojiPanelComponentListener listener;

    ProfileActivity$EmojiPanelComponentListener$SendStickerCommentCallback(ProfileActivity$EmojiPanelComponentListener listener) {
        this.listener = listener;
    }

    public void onSuccess() {
        Log.d(ProfileActivity.TAG, " onSuccess() Send comment");
        this.listener.activity.mScrollLastComment = true;
        this.listener.activity.fetchStatusComment();
    }

    public void onError() {
        Log.d(ProfileActivity.TAG, " onError() Send comment");
    }
}
