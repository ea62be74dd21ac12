/*
 * Keeps the fragment's mPhoneNumber equal to the edit box on every change and enables Continue
 * only when at least five characters are typed. For example, "1234" leaves Continue disabled and
 * "12345" enables it; the country code does not count.
 */
package com.dornebex.authentication;

import android.text.Editable;
import android.text.TextWatcher;

class PhoneNumberTextWatcher implements TextWatcher {

    final PhoneNumberFragment owner;
    PhoneNumberTextWatcher(PhoneNumberFragment owner) { this.owner = owner; }

    @Override
    public void afterTextChanged(Editable editable) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        owner.mPhoneNumber = owner.mEtPhoneNumber.getText().toString();

        if(owner.mPhoneNumber.length() >= 5) {
            owner.buttonActivated();
        } else {
            owner.buttonDeactivated();
        }
    }
}
