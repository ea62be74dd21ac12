package com.dornebex.activity;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.util.Log;

class AlbusMainActivity$BlockFriendCallback implements Callback {
    final AlbusMainActivity mainActivity;
    final String friendId;

    AlbusMainActivity$BlockFriendCallback(AlbusMainActivity albusmainactivity, String s) {
        this.mainActivity = albusmainactivity;
        friendId = s;
    }

    public void onError() {
        Log.d(AlbusMainActivity.TAG, "error");
    }

    /**
     * Once the friend is removed, drops the conversation for that id, refreshes fragment 1 and the
     * friend list, then shows a confirmation toast.
     */
    public void onSuccess() {
        this.mainActivity.mBradera.chatDeleteConversation(friendId, null);
        this.mainActivity.refreshFragmentData(1);
        if (this.mainActivity.mFriendListFragment != null)
            this.mainActivity.mFriendListFragment.getAllData();
        AlbusUtils.setToastView(this.mainActivity, this.mainActivity.getResources().getString(0x7f0e007d));
    }
}
