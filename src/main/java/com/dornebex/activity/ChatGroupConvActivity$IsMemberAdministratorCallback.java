package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatGroupConvActivity$IsMemberAdministratorCallback implements Callback {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$IsMemberAdministratorCallback(ChatGroupConvActivity activity) {
        this.chatActivity = activity;
    }

    /**
     * Marks this user as admin and rebuilds the options menu so admin items can appear.
     */
    public void onSuccess() {
        Log.d(ChatGroupConvActivity.TAG, "MIMIN Detected");
        this.chatActivity.mAmIAdmin = true;
        this.chatActivity.invalidateOptionsMenu();
    }

    /**
     * On error mAmIAdmin is left as it was.
     */
    public void onError() {
        Log.d(ChatGroupConvActivity.TAG, "BUKAN MIMIN AI");
    }
}
