/*
 * Receives the installed sticker packages, stores the list on the activity, and hands it to the
 * chat bar so the bar can offer those stickers.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

import java.util.List;

class ProfileActivity$FetchInstalledStickerCallback implements Callback.FetchInstalledStickerCallback {
    final ProfileActivity profileActivity;

    ProfileActivity$FetchInstalledStickerCallback(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void onSuccess() {
    }

    public void onData(List res) {
        Log.d(ProfileActivity.TAG, "devuser SUCCESS GET STICKERPACKAGE");
        // The same list reference is stored on the activity and then passed to the chat bar.
        this.profileActivity.mInstalledStickers = res;
        this.profileActivity.mChatBar.setInstalledSticker(this.profileActivity.mInstalledStickers);
    }

    public void onError() {
    }
}
