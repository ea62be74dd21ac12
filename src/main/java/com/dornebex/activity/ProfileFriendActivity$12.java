package com.dornebex.activity;

class ProfileFriendActivity$12 implements Runnable {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$12(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        // The chat bar may be gone by the time this runs; the grant is skipped then.
        if (this.this$0.mChatBar != null) {
            this.this$0.mChatBar.setRecordAudioPermission(true);
            this.this$0.mChatBar.setAttachVoice();
        }
    }
}
