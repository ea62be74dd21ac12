package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Only logs the download result. Neither outcome changes activity state.
 */
class ChatGroupConvActivity$DownloadConferenceFileLog implements Callback {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$DownloadConferenceFileLog(ChatGroupConvActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public void onError() {
        Log.d(ChatGroupConvActivity.TAG, "onError() downloadConferenceFile");
    }

    @Override
    public void onSuccess() {
        Log.d(ChatGroupConvActivity.TAG, "onSuccess() downloadConferenceFile");
    }
}
