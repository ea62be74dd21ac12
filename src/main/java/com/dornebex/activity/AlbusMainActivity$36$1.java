package com.dornebex.activity;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.util.Log;

class AlbusMainActivity$36$1 implements Callback.FetchStringObjectCallback {
    final AlbusMainActivity$36 this$1;

    AlbusMainActivity$36$1(AlbusMainActivity$36 outer) {
        this.this$1 = outer;
    }

    /**
     * The resolved ID is tried as a channel first; the nested callback falls back to a user
     * profile.
     */
    public void onData(String data) {
        Log.d(AlbusMainActivity.TAG, "onData checkUserIDType:" + data);
        this.this$1.this$0.mBradera.getChannelProfile(data, new AlbusMainActivity$36$1$1(this, data));
    }

    /**
     * If the type check fails, the lookup ends with the dialog closed and an error toast.
     */
    public void onError() {
        Log.d(AlbusMainActivity.TAG, "onError checkUserIDType");
        this.this$1.this$0.mDialog.dismiss();
        AlbusUtils.setToastView(this.this$1.this$0, this.this$1.this$0.getString(0x7f0e0490));
    }

    public void onSuccess() {
        Log.d(AlbusMainActivity.TAG, "onSuccess checkUserIDType");
    }
}
