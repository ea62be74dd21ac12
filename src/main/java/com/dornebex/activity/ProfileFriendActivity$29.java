package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

import java.util.List;

class ProfileFriendActivity$29 implements Callback.FetchInstalledStickerCallback {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$29(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    public void onSuccess() {
    }

    public void onError() {
    }

    public void onData(List obj) {
        Log.d(ProfileFriendActivity.TAG, "tester SUCCESS GET STICKERPACKAGE");
        // The list is stored on the activity and passed to the chat bar. This requires mChatBar to
        // exist when the fetch returns.
        this.this$0.mInstalledStickers = obj;
        this.this$0.mChatBar.setInstalledSticker(this.this$0.mInstalledStickers);
    }
}
