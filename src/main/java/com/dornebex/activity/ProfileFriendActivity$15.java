package com.dornebex.activity;

class ProfileFriendActivity$15 implements Runnable {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$15(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        // Jump near the end first so the smooth scroll only animates the last rows.
        this.this$0.mRecyclerView.scrollToPosition(this.this$0.mItems.size() - 4);
        this.this$0.mRecyclerView.smoothScrollToPosition(this.this$0.mItems.size() - 1);
    }
}
