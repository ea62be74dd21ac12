package com.dornebex.fragment;

import android.view.View;

/**
 * Title-bar back button listener: a click acts as a system back press.
 */
class SettingCallFragment$1 implements View.OnClickListener {

	final SettingCallFragment fragment;

	SettingCallFragment$1(SettingCallFragment this$0) {
    	fragment = this$0;
    }

    public void onClick(View v) {
    	fragment.getActivity().onBackPressed();
    }
}
