package com.dornebex.activity;

import com.bradera.base.Callback;

/**
 * Ignores both success and error, so the caller gets no feedback.
 */
class AlbusMainActivity$DeleteFromCategoriesCallback implements Callback{
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$DeleteFromCategoriesCallback(AlbusMainActivity albusmainactivity) {
        this.mainActivity = albusmainactivity;
    }

    public void onError() {

    }

    public void onSuccess() {

    }

}
