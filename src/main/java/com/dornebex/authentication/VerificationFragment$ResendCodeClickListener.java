package com.dornebex.authentication;

import android.view.View;

import com.bradera.model.Account;

/**
 * Attached only after the countdown ends. Requests a new code for the same number, and
 * VerifySendCallback restarts the countdown when the request succeeds.
 */
class VerificationFragment$ResendCodeClickListener implements android.view.View.OnClickListener {
    final VerificationFragment verificationFragment;

    VerificationFragment$ResendCodeClickListener(VerificationFragment fragment) {
        super();
        verificationFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        final Account account = new Account();
        account.setPhone(verificationFragment.mPhoneNumber);
        verificationFragment.mBradera.notifyForVerificationNumber(account,
                new VerificationFragment$VerifySendCallback(verificationFragment));
    }
}
