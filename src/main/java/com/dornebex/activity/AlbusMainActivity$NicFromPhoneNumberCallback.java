package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class AlbusMainActivity$NicFromPhoneNumberCallback implements Callback.FetchStringObjectCallback {
    final AlbusMainActivity mainActivity;
    final String phone;
    final String idToCheck;

    AlbusMainActivity$NicFromPhoneNumberCallback(AlbusMainActivity activity, String phone, String idToCheck) {
        this.mainActivity = activity;
        this.phone = phone;
        this.idToCheck = idToCheck;
    }

    public void onData(String nic) {
        Log.d(AlbusMainActivity.TAG, "onData getNicFromPhoneNumber:" + nic);
        // A nic that belongs to the current user only closes the dialog instead of opening a
        // profile.
        if(this.mainActivity.isIDMine(nic)) {
            this.mainActivity.mDialog.dismiss();
        }
        else {
            this.mainActivity.getProfileFromNic(nic);
        }
    }

    /**
     * If the lookup by phone fails, the same input is resolved again as a username.
     */
    public void onError() {
        Log.d(AlbusMainActivity.TAG, "onError getNicFromPhoneNumber" + this.phone);
        this.mainActivity.getNicInformationByUsername(this.phone, this.idToCheck);
    }

    public void onSuccess() {
        Log.d(AlbusMainActivity.TAG, "onSuccess getNicFromPhoneNumber:" + this.phone);
    }
}
