package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

import java.util.List;

class AlbusMainActivity$LogUserFetchFriends implements Callback.UserFetchFriendsCallback {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$LogUserFetchFriends(AlbusMainActivity albusmainactivity) {
        this.mainActivity = albusmainactivity;
    }

    /**
     * The fetched friends are only logged; no state changes from this result.
     */
    public void onData(List fetchedfriends) {
        Log.d(AlbusMainActivity.TAG, "friendlist helper should be updated");
    }

    public void onError() {
        Log.d(AlbusMainActivity.TAG, "onError userFetchFriends()");
    }

    public void onSuccess() {
        Log.d(AlbusMainActivity.TAG, "onSuccess userFetchFriends()");
    }

}
