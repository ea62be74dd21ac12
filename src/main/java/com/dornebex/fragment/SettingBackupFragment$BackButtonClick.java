/*
 * Click listener that passes the title-bar back button press to the hosting activity's
 * onBackPressed, just like the system back key.
 */
package com.dornebex.fragment;

import android.view.View;

class SettingBackupFragment$BackButtonClick implements View.OnClickListener {

	final SettingBackupFragment fragment;

    SettingBackupFragment$BackButtonClick(SettingBackupFragment fragment) {
    	this.fragment = fragment;
    }

    public void onClick(View v) {
    	fragment.getActivity().onBackPressed();
    }
}
