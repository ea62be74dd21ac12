package com.dornebex.activity;

import android.content.Intent;

class ProfileFriendActivity$13 implements Runnable {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$13(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        // The camera permission grant is recorded on the chat bar only if the bar still exists.
        if (this.this$0.mChatBar != null) {
            this.this$0.mChatBar.setCameraPermission(true);
        }
        // The output URI is kept on the activity so the result for request code 4 can locate the
        // captured file.
        this.this$0.mFileUriHelper = this.this$0.getOutputMediaFileUri();
        Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
        i.putExtra("output", this.this$0.mFileUriHelper);
        this.this$0.startActivityForResult(i, 4);
    }
}
