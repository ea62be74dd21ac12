package com.dornebex.authentication;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps mVerificationCode equal to the field on every change. A non-empty field enables the verify
 * button and resend link, and an empty one disables both.
 */
class VerificationFragment$EnterCodeTextWatcher implements TextWatcher {
    final VerificationFragment verificationFragment;

    VerificationFragment$EnterCodeTextWatcher(VerificationFragment fragment) {
        super();
        verificationFragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
        verificationFragment.mVerificationCode = verificationFragment.mEtVerificationCode.getText().toString();
        if (verificationFragment.mVerificationCode.length() > 0) {
            verificationFragment.buttonActivated();
            return;
        } else {
            verificationFragment.buttonDeactivated();
            return;
        }
    }
}
