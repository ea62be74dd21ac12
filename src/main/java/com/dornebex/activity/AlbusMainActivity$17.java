package com.dornebex.activity;

import com.bradera.base.Callback;

/**
 * Ignores both success and error, so the caller gets no feedback.
 */
class AlbusMainActivity$17 implements Callback{
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$17(AlbusMainActivity albusmainactivity) {
        this.mainActivity = albusmainactivity;
    }

    public void onError() {

    }

    public void onSuccess() {

    }

}
