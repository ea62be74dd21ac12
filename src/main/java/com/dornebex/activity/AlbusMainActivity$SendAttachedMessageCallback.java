package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class AlbusMainActivity$SendAttachedMessageCallback implements Callback {
    final AlbusMainActivity mainActivity;
    final String path;

    AlbusMainActivity$SendAttachedMessageCallback(AlbusMainActivity albusmainactivity, String s) {
        mainActivity = albusmainactivity;
        path = s;
    }

    /**
     * Logs the outcome of sending an attached message; path is kept only for the success log.
     */
    public void onError() {
        Log.e(AlbusMainActivity.TAG, "Error Send Attached Message!");
    }

    public void onSuccess() {
        Log.d(AlbusMainActivity.TAG, (new StringBuilder()).append("Success Send Attached Message:").append(path).toString());
    }
}
