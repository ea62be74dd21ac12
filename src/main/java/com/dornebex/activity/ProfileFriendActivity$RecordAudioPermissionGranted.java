package com.dornebex.activity;

class ProfileFriendActivity$RecordAudioPermissionGranted implements Runnable {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$RecordAudioPermissionGranted(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void run() {
        // The chat bar may be gone by the time this runs; the grant is skipped then.
        if (this.profileActivity.mChatBar != null) {
            this.profileActivity.mChatBar.setRecordAudioPermission(true);
            this.profileActivity.mChatBar.setAttachVoice();
        }
    }
}
