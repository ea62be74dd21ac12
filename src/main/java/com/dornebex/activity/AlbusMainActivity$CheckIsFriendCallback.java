package com.dornebex.activity;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.util.Log;

import java.util.Locale;

class AlbusMainActivity$CheckIsFriendCallback implements Callback {
    final AlbusMainActivity mainActivity;
    final String username;
    final String idToCheck;

    AlbusMainActivity$CheckIsFriendCallback(AlbusMainActivity activity, String username, String idToCheck) {
        this.mainActivity = activity;
        this.username = username;
        this.idToCheck = idToCheck;
    }

    /**
     * Failure ends the lookup: the dialog is closed and a toast is shown. This log prints the ID
     * to check, not the username.
     */
    public void onError() {
        Log.d(AlbusMainActivity.TAG, "userCheckIsFriend onError Nic: " + this.idToCheck.toUpperCase(Locale.US));
        this.mainActivity.mDialog.dismiss();
        AlbusUtils.setToastView(this.mainActivity, this.mainActivity.getString(0x7f0e005c));
    }

    public void onSuccess() {
        Log.d(AlbusMainActivity.TAG, "userCheckIsFriend onSuccess Nic: " + this.username.toUpperCase(Locale.US));
        // Locale.US keeps the upper-casing independent of the device locale, so the Turkish dotted
        // i still maps to "I".
        this.mainActivity.mBradera.checkUserIDType(this.username.toUpperCase(Locale.US), new AlbusMainActivity$CheckIsFriendCallback$CheckUserIDTypeCallback(this));
    }
}
