/*
 * Handles Bradera's answer to a verification request, whether it was started by
 * executeVerifyNumber or by GetPhoneInfoCallback after a failed lookup. A zero result opens the
 * verification page and saves the country code. Any other value reports the number as not found
 * and unlocks the screen for another try.
 */
package com.dornebex.authentication;

import android.view.View;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback.FetchIntegerObjectCallback;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.dornebex.R;

class VerifyCallback implements FetchIntegerObjectCallback {
    final PhoneNumberFragment owner;
    VerifyCallback(PhoneNumberFragment owner) { this.owner = owner; }

    @Override
    public void onData(Integer result) {
        Log.d(PhoneNumberFragment.TAG, "-- onData() --:" + result);

        // Any nonzero value shows the PHONE_NOT_EXISTS message and restores the Continue button
        // and overlay state.
        if(result != 0) {
            AlbusUtils.setToastView(owner.getActivity(), owner.getString(R.string.PHONE_NOT_EXISTS));

            owner.buttonActivated();
            owner.mLlDialog.setVisibility(View.GONE);
            owner.mVShadow.setVisibility(View.GONE);
        } else {
            owner.launchVerificationFragment();

            // launchVerificationFragment leaves mCountryCode unchanged, so the code saved under
            // "country_code" is the one used for this request.
            CatfishService.getCatfishPreferences().edit().putString("country_code", owner.mCountryCode).commit();
        }

        if(((int)result) != 0) {
            owner.mLlDialog.setVisibility(View.GONE);
            owner.mVShadow.setVisibility(View.GONE);

            owner.buttonActivated();
        }
    }

    @Override
    public void onError() {
        // An error unlocks the screen in the same way as a rejected number, but shows no message.
        Log.d(PhoneNumberFragment.TAG, "-- onError() --");

        // On error the overlay is removed and the Continue button is re-enabled.
        owner.mLlDialog.setVisibility(View.GONE);
        owner.mVShadow.setVisibility(View.GONE);
        owner.buttonActivated();
    }

    @Override
    public void onSuccess() {
        // Only logs; the outcome arrives through onData.
        Log.d(PhoneNumberFragment.TAG, "-- onSuccess() --");
    }
}
