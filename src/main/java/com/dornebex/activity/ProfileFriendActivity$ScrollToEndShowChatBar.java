package com.dornebex.activity;

class ProfileFriendActivity$ScrollToEndShowChatBar implements Runnable {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$ScrollToEndShowChatBar(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void run() {
        // Jump close to the end, then smooth-scroll the rest before revealing the chat bar.
        this.profileActivity.mRecyclerView.scrollToPosition(this.profileActivity.mItems.size() - 4);
        this.profileActivity.mRecyclerView.smoothScrollToPosition(this.profileActivity.mItems.size());
        this.profileActivity.showChatBarFromBtnComment();
    }
}
