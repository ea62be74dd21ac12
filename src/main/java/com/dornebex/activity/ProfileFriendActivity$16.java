package com.dornebex.activity;

class ProfileFriendActivity$16 implements Runnable {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$16(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        // Jump close to the end, then smooth-scroll the rest before revealing the chat bar.
        this.this$0.mRecyclerView.scrollToPosition(this.this$0.mItems.size() - 4);
        this.this$0.mRecyclerView.smoothScrollToPosition(this.this$0.mItems.size());
        this.this$0.showChatBarFromBtnComment();
    }
}
