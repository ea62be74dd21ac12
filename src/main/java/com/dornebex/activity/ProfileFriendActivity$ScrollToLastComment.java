package com.dornebex.activity;

class ProfileFriendActivity$ScrollToLastComment implements Runnable {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$ScrollToLastComment(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void run() {
        // Jump near the end first so the smooth scroll only animates the last rows.
        this.profileActivity.mRecyclerView.scrollToPosition(this.profileActivity.mItems.size() - 4);
        this.profileActivity.mRecyclerView.smoothScrollToPosition(this.profileActivity.mItems.size() - 1);
    }
}
