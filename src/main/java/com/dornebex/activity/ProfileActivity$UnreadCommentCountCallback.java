/*
 * First step of a two-step chain: it logs the unread comment count, then requests the unread like
 * count with a nested callback that refetches the comments. An error at either step ends the chain
 * without a refetch.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileActivity$UnreadCommentCountCallback implements Callback.GetCountCallback {
    final ProfileActivity profileActivity;

    ProfileActivity$UnreadCommentCountCallback(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void onSuccess() {
    }

    public void onData(int count) {
        Log.d(ProfileActivity.TAG, "notifComment:" + count);
        this.profileActivity.mBradera.requestUnreadStatusLikeCount(new ProfileActivity$UnreadCommentCountCallback$UnreadLikeCountCallback(this));
    }

    public void onError() {
    }
}
