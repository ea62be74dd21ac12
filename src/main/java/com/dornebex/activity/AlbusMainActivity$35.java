package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class AlbusMainActivity$35 implements Callback.FetchStringObjectCallback {
    final AlbusMainActivity this$0;
    final String val$phone;
    final String val$mIDToCheck;

    AlbusMainActivity$35(AlbusMainActivity activity, String phone, String idToCheck) {
        this.this$0 = activity;
        this.val$phone = phone;
        this.val$mIDToCheck = idToCheck;
    }

    public void onData(String nic) {
        Log.d(AlbusMainActivity.TAG, "onData getNicFromPhoneNumber:" + nic);
        // A nic that belongs to the current user only closes the dialog instead of opening a
        // profile.
        if(this.this$0.isIDMine(nic)) {
            this.this$0.mDialog.dismiss();
        }
        else {
            this.this$0.getProfileFromNic(nic);
        }
    }

    /**
     * If the lookup by phone fails, the same input is resolved again as a username.
     */
    public void onError() {
        Log.d(AlbusMainActivity.TAG, "onError getNicFromPhoneNumber" + this.val$phone);
        this.this$0.getNicInformationByUsername(this.val$phone, this.val$mIDToCheck);
    }

    public void onSuccess() {
        Log.d(AlbusMainActivity.TAG, "onSuccess getNicFromPhoneNumber:" + this.val$phone);
    }
}
