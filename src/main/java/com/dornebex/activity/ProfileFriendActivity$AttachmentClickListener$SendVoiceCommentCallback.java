/*
 * Handles the server result of a voice-comment upload started by the attachment listener. Failure
 * is only logged. Success sets mScrollLastComment, refetches the status comments, closes the
 * attach and emoji panels, and resets the attached data to type 1 with an empty string.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileFriendActivity$AttachmentClickListener$SendVoiceCommentCallback
        implements Callback
{

    ProfileFriendActivity$AttachmentClickListener$SendVoiceCommentCallback(ProfileFriendActivity$AttachmentClickListener outerListener) {
        outer = outerListener;
    }

    public void onError()
    {
        Log.d(ProfileFriendActivity.TAG, "Error Send Attached Voice Comment!");
    }

    public void onSuccess()
    {
        Log.d(ProfileFriendActivity.TAG, "Success Send Attached Voice Comment");
        // Set before fetchFriendStatusComment, so it is already true when that call runs.
        outer.profileActivity.mScrollLastComment = true;
        outer.profileActivity.fetchFriendStatusComment();
        outer.profileActivity.mChatBar.closeAttachAndEmoPanel();
        outer.profileActivity.setAttachedData(0x1,"");

    }

    final ProfileFriendActivity$AttachmentClickListener outer;
}
