package com.dornebex.activity;

class ProfileActivity$13 implements Runnable {
    final ProfileActivity profileActivity;

    ProfileActivity$13(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void run() {
        // Deferred call to editProfPic, for places that need a Runnable.
        this.profileActivity.editProfPic();
    }
}
