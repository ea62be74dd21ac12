/*
 * Click listener that makes the call-settings back button act like the system back key on the
 * hosting activity.
 */
package com.dornebex.fragment;

import android.view.View;

class SettingCallFragment$BackButtonClick implements View.OnClickListener {

	final SettingCallFragment fragment;

	SettingCallFragment$BackButtonClick(SettingCallFragment fragment) {
    	this.fragment = fragment;
    }

    public void onClick(View v) {
    	fragment.getActivity().onBackPressed();
    }
}
