/*
 * Runs once audio recording permission is granted: it marks the chat bar as allowed to record and
 * switches it to voice attachment. If the chat bar is null, nothing happens.
 */
package com.dornebex.activity;

class ProfileActivity$RecordAudioPermissionGranted implements Runnable {
    final ProfileActivity profileActivity;

    ProfileActivity$RecordAudioPermissionGranted(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void run() {
        if (this.profileActivity.mChatBar != null) {
            this.profileActivity.mChatBar.setRecordAudioPermission(true);
            this.profileActivity.mChatBar.setAttachVoice();
        }
    }
}
