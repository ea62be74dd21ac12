/*
 * Runnable that calls getLinkPreview on the given ProfileActivity, so a handler can post the
 * preview lookup to run later.
 */
package com.dornebex.activity;

class ProfileActivity$LinkPreviewRunnable implements Runnable {
    final ProfileActivity activity;

    ProfileActivity$LinkPreviewRunnable(ProfileActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.getLinkPreview();
    }
}
