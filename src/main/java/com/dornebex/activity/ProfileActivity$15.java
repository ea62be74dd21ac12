package com.dornebex.activity;

class ProfileActivity$15 implements Runnable {
    final ProfileActivity profileActivity;

    ProfileActivity$15(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void run() {
        // Jumps straight to the last item.
        this.profileActivity.mRecyclerView.scrollToPosition(this.profileActivity.mItems.size() - 1);
    }
}
