package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Callback for the PROGUARD send; success and failure are only logged, with no retry.
 */
class AlbusMainActivity$34 implements Callback {
    final AlbusMainActivity this$0;

    AlbusMainActivity$34(AlbusMainActivity activity) {
        this.this$0 = activity;
    }

    public void onError() {
        Log.d(AlbusMainActivity.TAG, "__build_helper Send PROGUARD Fail!!!!!");
    }

    public void onSuccess() {
        Log.d(AlbusMainActivity.TAG, "__build_helper Send PROGUARD Success");
    }
}
