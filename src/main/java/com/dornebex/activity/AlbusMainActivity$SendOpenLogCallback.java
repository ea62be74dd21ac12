/*
 * Callback for sending the open log that writes a debug line on success or on failure. Neither
 * outcome changes any state.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class AlbusMainActivity$SendOpenLogCallback implements Callback {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$SendOpenLogCallback(AlbusMainActivity activity) {
        this.mainActivity = activity;
    }

    public void onError() {
        Log.d(AlbusMainActivity.TAG, "__build_helper Send OPENLOG Fail!!!!!");
    }

    public void onSuccess() {
        Log.d(AlbusMainActivity.TAG, "__build_helper Send OPENLOG Success");
    }
}
