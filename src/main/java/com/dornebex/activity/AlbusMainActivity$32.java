package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class AlbusMainActivity$32 implements Callback{
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$32(AlbusMainActivity albusmainactivity) {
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
