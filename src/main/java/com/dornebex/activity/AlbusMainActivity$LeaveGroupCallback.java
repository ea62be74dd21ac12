package com.dornebex.activity;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;

class AlbusMainActivity$LeaveGroupCallback implements Callback.OnGroupDeleted {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$LeaveGroupCallback(AlbusMainActivity albusmainactivity) {
        this.mainActivity = albusmainactivity;
    }

    public void onError() {
    }

    /**
     * Shows a toast and reloads the friend list if its fragment exists; the String overload below
     * does nothing.
     */
    public void onSuccess() {
        AlbusUtils.setToastView(this.mainActivity, this.mainActivity.getString(0x7f0e04cd));
        if (this.mainActivity.mFriendListFragment != null) {
            this.mainActivity.mFriendListFragment.getAllData();
        }
    }

    public void onSuccess(String s) {
    }
}
