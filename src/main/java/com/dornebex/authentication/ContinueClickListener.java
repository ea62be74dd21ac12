/*
 * Handles taps on the Continue button by saving the typed number under the "phone" preference key,
 * when preferences exist, and then starting the owning fragment's number check.
 */
package com.dornebex.authentication;

import android.view.View;

import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;

class ContinueClickListener implements View.OnClickListener {
    final PhoneNumberFragment owner;
    ContinueClickListener(PhoneNumberFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        CatfishPreferences pref = CatfishService.getCatfishPreferences();

        if(pref != null) {
            pref.edit().putString("phone", owner.mEtPhoneNumber.getText().toString()).commit();
        }

        owner.executeVerifyNumber();
    }
}
