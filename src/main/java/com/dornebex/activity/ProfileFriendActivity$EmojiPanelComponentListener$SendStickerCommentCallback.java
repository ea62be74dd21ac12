/*
 * Receives the result of sending a sticker comment. Failure is only logged. Success raises
 * mScrollLastComment before refetching the status comments, so the flag is set when the fetch
 * starts.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileFriendActivity$EmojiPanelComponentListener$SendStickerCommentCallback
        implements Callback
{

    ProfileFriendActivity$EmojiPanelComponentListener$SendStickerCommentCallback(ProfileFriendActivity$EmojiPanelComponentListener outerListener) {
        outer = outerListener;
    }

    public void onError()
    {
        Log.d(ProfileFriendActivity.TAG, " onError() Send comment");
    }

    public void onSuccess()
    {
        Log.d(ProfileFriendActivity.TAG, " onSuccess() Send comment");
        outer.profileActivity.mScrollLastComment = true;
        outer.profileActivity.fetchFriendStatusComment();
    }

    final ProfileFriendActivity$EmojiPanelComponentListener outer;
}
