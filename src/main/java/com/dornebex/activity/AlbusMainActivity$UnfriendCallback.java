package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class AlbusMainActivity$UnfriendCallback implements Callback {
    final AlbusMainActivity mainActivity;
    final String name;

    AlbusMainActivity$UnfriendCallback(AlbusMainActivity albusmainactivity, String s) {
        this.mainActivity = albusmainactivity;
        name = s;
    }

    public void onError() {
        Log.d(AlbusMainActivity.TAG, "unfriend error");
    }

    /**
     * Reloads the friend list only if its fragment exists; name is used only for logging.
     */
    public void onSuccess() {
        Log.d(AlbusMainActivity.TAG, (new StringBuilder()).append("unfriend = ").append(this.name).toString());
        if (this.mainActivity.mFriendListFragment != null)
            this.mainActivity.mFriendListFragment.getAllData();
    }

}
