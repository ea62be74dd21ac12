/*
 * Runnable that calls the activity's profile picture editing method, so that step can be posted
 * wherever a Runnable is accepted.
 */
package com.dornebex.activity;

class ProfileActivity$EditProfPicRunnable implements Runnable {
    final ProfileActivity profileActivity;

    ProfileActivity$EditProfPicRunnable(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void run() {
        this.profileActivity.editProfPic();
    }
}
