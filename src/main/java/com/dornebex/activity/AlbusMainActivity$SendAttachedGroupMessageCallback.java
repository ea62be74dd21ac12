package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class AlbusMainActivity$SendAttachedGroupMessageCallback implements Callback {
    final AlbusMainActivity mainActivity;
    final String path;

    AlbusMainActivity$SendAttachedGroupMessageCallback(AlbusMainActivity albusmainactivity, String s) {
        mainActivity = albusmainactivity;
        path = s;
    }

    /**
     * Logs the outcome of sending an attached group message; path is kept only for the success
     * log.
     */
    public void onError() {
        Log.e(AlbusMainActivity.TAG, "Error Send Attached GroupMessage");
    }

    public void onSuccess() {
        Log.d(AlbusMainActivity.TAG, (new StringBuilder()).append("Success Send Attached GroupMessage:").append(path).toString());
    }
}
