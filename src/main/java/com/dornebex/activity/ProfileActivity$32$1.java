package com.dornebex.activity;

import com.bradera.base.Callback;

class ProfileActivity$32$1 implements Callback.GetCountCallback {
    final ProfileActivity$32 parent;

    ProfileActivity$32$1(ProfileActivity$32 outer) {
        this.parent = outer;
    }

    public void onSuccess() {
    }

    /**
     * The count is ignored; any answer triggers a refetch of the comments.
     */
    public void onData(int count) {
        this.parent.profileActivity.fetchStatusComment();
    }

    public void onError() {
    }
}
