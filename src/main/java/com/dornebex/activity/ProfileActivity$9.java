package com.dornebex.activity;

/**
 * Wraps getLinkPreview in a Runnable so it can be posted or delayed.
 */
class ProfileActivity$9 implements Runnable {
    final ProfileActivity activity;

    ProfileActivity$9(ProfileActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.getLinkPreview();
    }
}
