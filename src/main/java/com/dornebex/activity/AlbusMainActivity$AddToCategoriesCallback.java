package com.dornebex.activity;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;

class AlbusMainActivity$AddToCategoriesCallback implements Callback {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$AddToCategoriesCallback(AlbusMainActivity albusmainactivity) {
        this.mainActivity = albusmainactivity;
    }

    /**
     * Shows a toast for either outcome, each with its own string resource.
     */
    public void onError() {
        AlbusUtils.setToastView(this.mainActivity, this.mainActivity.getString(0x7f0e004a));
    }

    public void onSuccess() {
        AlbusUtils.setToastView(this.mainActivity, this.mainActivity.getString(0x7f0e0051));
    }

}
