/*
 * Callback for sending a sticker as a status comment. On success it sets the
 * scroll-to-last-comment flag and re-fetches the friend's status comments. On failure it only
 * logs.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileFriendActivity$SendNewStickerCallback implements Callback {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$SendNewStickerCallback(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void onSuccess() {
        Log.d(ProfileFriendActivity.TAG, " onSuccess() Send comment");
        // The flag is set before the fetch is started, so it is already in place when the
        // refreshed comments arrive.
        this.profileActivity.mScrollLastComment = true;
        this.profileActivity.fetchFriendStatusComment();
    }

    public void onError() {
        Log.d(ProfileFriendActivity.TAG, " onError() Send comment");
    }
}
