package com.dornebex.authentication;

import com.dornebex.util.AlbusUtils;
import com.bradera.backup.RestoreProgressManager;
import com.bradera.base.Callback$FetchIntegerObjectCallback;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

/**
 * Handles the verification result. Every result first hides the dialog and shadow (8 is View.GONE)
 * and re-enables the button, and each case then adjusts from there.
 */
class VerificationFragment$VerifyCallback implements Callback$FetchIntegerObjectCallback {
    final VerificationFragment verificationFragment;

    VerificationFragment$VerifyCallback(VerificationFragment fragment) {
        super();
        verificationFragment = fragment;
    }

    @Override
    public void onData(Integer integer) {
        int intValue = integer;
        Log.d(VerificationFragment.TAG, (new StringBuilder()).append("-- onData() --:").append(intValue).toString());
        verificationFragment.mRlDialogFetch.setVisibility(8);
        verificationFragment.mVShadow.setVisibility(8);
        verificationFragment.buttonActivated();
        switch (intValue) {

        case 7:
            AlbusUtils.setToastView(verificationFragment.getActivity(), verificationFragment.getString(2131624886));
            verificationFragment.mEtVerificationCode.setEnabled(true);
            break;

        case 1000:
            verificationFragment.launchSetProfile();
            // Runs after the set-profile screen has been started.
            RestoreProgressManager.markStartRestoring(false);
            break;

        case 1001:
            final CatfishPreferences pref = CatfishService.getCatfishPreferences();
            // Removing force_update_number lets launchNextTask continue once restore progress
            // reports completion. Until then the dialog stays shown (0 is View.VISIBLE) and the
            // button stays disabled.
            pref.edit().remove("force_update_number").commit();
            verificationFragment.buttonDeactivated();
            verificationFragment.mVShadow.setVisibility(0);
            verificationFragment.mRlDialogFetch.setVisibility(0);
            break;

        // Result 2 and any unlisted value show the same toast and allow another code to be
        // entered.
        case 2:
        default:
            AlbusUtils.setToastView(verificationFragment.getActivity(), verificationFragment.getString(2131624883));
            verificationFragment.mEtVerificationCode.setEnabled(true);
            break;
        }
    }

    @Override
    public void onError() {
        Log.d(VerificationFragment.TAG, "-- onError() --");
        verificationFragment.mRlDialogFetch.setVisibility(8);
        verificationFragment.mVShadow.setVisibility(8);
    }

    @Override
    public void onSuccess() {
        Log.d(VerificationFragment.TAG, "-- onSuccess() --");
        verificationFragment.mVShadow.setVisibility(8);
    }
}
