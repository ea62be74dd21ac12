/*
 * Receives the result of the number lookup that PhoneNumberFragment.executeVerifyNumber starts
 * when the "force_update_number" flag is set. Data coming back means the number is already
 * registered, so the user is told and the screen is unlocked. An error instead passes on to the
 * normal verification request, which VerifyCallback then completes.
 */
package com.dornebex.authentication;

import android.view.View;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback.FetchStringObjectCallback;
import com.bradera.util.Log;
import com.dornebex.R;

class GetPhoneInfoCallback implements FetchStringObjectCallback {
    final PhoneNumberFragment owner;
    GetPhoneInfoCallback(PhoneNumberFragment owner) { this.owner = owner; }

    @Override
    public void onData(String data) {
        Log.d(PhoneNumberFragment.TAG, "onData GetPhoneInfoCallback:" + data + ", SUDAH PUNYA NIC!");

        AlbusUtils.setToastView(owner.getActivity(), owner.getString(R.string.PHONE_EXISTS));

        // Re-enables Continue and hides the overlay and shadow that executeVerifyNumber showed, so
        // the user can change the number and try again.
        owner.buttonActivated();
        owner.mLlDialog.setVisibility(View.GONE);
        owner.mVShadow.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        Log.d(PhoneNumberFragment.TAG, "onError GetPhoneInfoCallback, FLOW benar!!!");

        // Reuses the Account whose phone executeVerifyNumber already set to country code plus
        // typed digits.
        owner.mBradera.notifyForVerificationNumber(owner.mAccount, new VerifyCallback(owner));
    }

    @Override
    public void onSuccess() {
        Log.d(PhoneNumberFragment.TAG, "onSuccess GetPhoneInfoCallback");
    }
}
