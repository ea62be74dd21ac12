/*
 * Second step of the unread count chain. When the unread like count arrives, the count itself is
 * discarded and the status comments are refetched through the outer callback's activity.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;

class ProfileActivity$UnreadCommentCountCallback$UnreadLikeCountCallback implements Callback.GetCountCallback {
    final ProfileActivity$UnreadCommentCountCallback parent;

    ProfileActivity$UnreadCommentCountCallback$UnreadLikeCountCallback(ProfileActivity$UnreadCommentCountCallback outer) {
        this.parent = outer;
    }

    public void onSuccess() {
    }

    public void onData(int count) {
        this.parent.profileActivity.fetchStatusComment();
    }

    public void onError() {
    }
}
