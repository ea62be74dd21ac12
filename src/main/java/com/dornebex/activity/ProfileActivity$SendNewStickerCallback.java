/*
 * Result of sending a sticker comment. Success sets the flag to scroll to the newest comment and
 * then refetches the comments; failure is only logged.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileActivity$SendNewStickerCallback implements Callback {
    final ProfileActivity profileActivity;

    ProfileActivity$SendNewStickerCallback(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void onSuccess() {
        Log.d(ProfileActivity.TAG, " onSuccess() Send comment");
        // The flag is raised before the refetch starts so it is already set when the fetch's
        // result comes back.
        this.profileActivity.mScrollLastComment = true;
        this.profileActivity.fetchStatusComment();
    }

    public void onError() {
        Log.d(ProfileActivity.TAG, " onError() Send comment");
    }
}
