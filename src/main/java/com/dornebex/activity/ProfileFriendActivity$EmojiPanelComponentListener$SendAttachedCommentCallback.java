/*
 * Receives the result of a photo or video comment upload started from the send button. Both
 * outcomes log the current mFilePathToSend. Success also sets mScrollLastComment to true and
 * refetches the status comments.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileFriendActivity$EmojiPanelComponentListener$SendAttachedCommentCallback
        implements Callback
{

    ProfileFriendActivity$EmojiPanelComponentListener$SendAttachedCommentCallback(ProfileFriendActivity$EmojiPanelComponentListener outerListener) {
        outer = outerListener;
    }

    public void onError()
    {
        Log.d(ProfileFriendActivity.TAG, "Error Send Attached:" + outer.profileActivity.mFilePathToSend);
    }

    public void onSuccess()
    {
        Log.d(ProfileFriendActivity.TAG, "Success Send Attached:" + outer.profileActivity.mFilePathToSend);
        outer.profileActivity.mScrollLastComment = true;
        outer.profileActivity.fetchFriendStatusComment();
    }

    final ProfileFriendActivity$EmojiPanelComponentListener outer;
}
