package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class AlbusMainActivity$SendNoticeCallback implements Callback{
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$SendNoticeCallback(AlbusMainActivity albusmainactivity) {
        mainActivity = albusmainactivity;
    }

    /**
     * Only logs whether the notice was sent; no retry or user feedback follows.
     */
    public void onError() {
        Log.d(AlbusMainActivity.TAG, "__build_helper Send Notice Fail!!!!!");
    }

    public void onSuccess() {
        Log.d(AlbusMainActivity.TAG, "__build_helper Send Notice Success");
    }

}
