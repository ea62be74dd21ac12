package com.dornebex.activity;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.util.Log;

import java.util.Locale;

class AlbusMainActivity$36 implements Callback {
    final AlbusMainActivity this$0;
    final String val$username;
    final String val$mIDToCheck;

    AlbusMainActivity$36(AlbusMainActivity activity, String username, String idToCheck) {
        this.this$0 = activity;
        this.val$username = username;
        this.val$mIDToCheck = idToCheck;
    }

    /**
     * Failure ends the lookup: the dialog is closed and a toast is shown. This log prints the ID
     * to check, not the username.
     */
    public void onError() {
        Log.d(AlbusMainActivity.TAG, "userCheckIsFriend onError Nic: " + this.val$mIDToCheck.toUpperCase(Locale.US));
        this.this$0.mDialog.dismiss();
        AlbusUtils.setToastView(this.this$0, this.this$0.getString(0x7f0e005c));
    }

    public void onSuccess() {
        Log.d(AlbusMainActivity.TAG, "userCheckIsFriend onSuccess Nic: " + this.val$username.toUpperCase(Locale.US));
        // Locale.US keeps the upper-casing independent of the device locale, so the Turkish dotted
        // i still maps to "I".
        this.this$0.mBradera.checkUserIDType(this.val$username.toUpperCase(Locale.US), new AlbusMainActivity$36$1(this));
    }
}
