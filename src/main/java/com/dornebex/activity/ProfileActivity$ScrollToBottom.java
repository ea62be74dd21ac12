/*
 * Runnable that jumps the list to its last item; with an empty item list the position passed is
 * -1.
 */
package com.dornebex.activity;

class ProfileActivity$ScrollToBottom implements Runnable {
    final ProfileActivity profileActivity;

    ProfileActivity$ScrollToBottom(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void run() {
        this.profileActivity.mRecyclerView.scrollToPosition(this.profileActivity.mItems.size() - 1);
    }
}
