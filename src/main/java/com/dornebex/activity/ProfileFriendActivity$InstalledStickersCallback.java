/*
 * Receives the user's installed sticker packages. It keeps them on the activity and hands them to
 * the chat bar so the sticker picker can offer them.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

import java.util.List;

class ProfileFriendActivity$InstalledStickersCallback implements Callback.FetchInstalledStickerCallback {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$InstalledStickersCallback(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void onSuccess() {
    }

    public void onError() {
    }

    public void onData(List obj) {
        Log.d(ProfileFriendActivity.TAG, "tester SUCCESS GET STICKERPACKAGE");
        // The same list reference is stored on the activity and then passed to the chat bar. Both
        // therefore see a single shared list.
        this.profileActivity.mInstalledStickers = obj;
        this.profileActivity.mChatBar.setInstalledSticker(this.profileActivity.mInstalledStickers);
    }
}
