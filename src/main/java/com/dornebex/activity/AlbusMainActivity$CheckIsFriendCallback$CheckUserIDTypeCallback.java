package com.dornebex.activity;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.util.Log;

class AlbusMainActivity$CheckIsFriendCallback$CheckUserIDTypeCallback implements Callback.FetchStringObjectCallback {
    final AlbusMainActivity$CheckIsFriendCallback isFriendCallback;

    AlbusMainActivity$CheckIsFriendCallback$CheckUserIDTypeCallback(AlbusMainActivity$CheckIsFriendCallback outer) {
        this.isFriendCallback = outer;
    }

    /**
     * The resolved ID is tried as a channel first; the nested callback falls back to a user
     * profile.
     */
    public void onData(String data) {
        Log.d(AlbusMainActivity.TAG, "onData checkUserIDType:" + data);
        this.isFriendCallback.mainActivity.mBradera.getChannelProfile(data, new AlbusMainActivity$CheckIsFriendCallback$CheckUserIDTypeCallback$ChannelProfileCallback(this, data));
    }

    /**
     * If the type check fails, the lookup ends with the dialog closed and an error toast.
     */
    public void onError() {
        Log.d(AlbusMainActivity.TAG, "onError checkUserIDType");
        this.isFriendCallback.mainActivity.mDialog.dismiss();
        AlbusUtils.setToastView(this.isFriendCallback.mainActivity, this.isFriendCallback.mainActivity.getString(0x7f0e0490));
    }

    public void onSuccess() {
        Log.d(AlbusMainActivity.TAG, "onSuccess checkUserIDType");
    }
}
