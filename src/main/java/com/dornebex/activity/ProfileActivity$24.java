package com.dornebex.activity;

class ProfileActivity$24 implements Runnable {
    final ProfileActivity profileActivity;

    ProfileActivity$24(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void run() {
        // Refetches the profile data when run.
        this.profileActivity.fetchProfileDatas();
    }
}
