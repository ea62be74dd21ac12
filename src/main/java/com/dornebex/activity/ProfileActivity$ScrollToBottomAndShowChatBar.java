/*
 * Jumps the list to four items before the end, then smooth-scrolls toward the end, then shows the
 * chat bar the way the comment button does.
 */
package com.dornebex.activity;

class ProfileActivity$ScrollToBottomAndShowChatBar implements Runnable {
    final ProfileActivity profileActivity;

    ProfileActivity$ScrollToBottomAndShowChatBar(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void run() {
        // Example: with 20 items it jumps to position 16, then smooth-scrolls toward 20.
        this.profileActivity.mRecyclerView.scrollToPosition(this.profileActivity.mItems.size() - 4);
        this.profileActivity.mRecyclerView.smoothScrollToPosition(this.profileActivity.mItems.size());
        this.profileActivity.showChatBarFromBtnComment();
    }
}
