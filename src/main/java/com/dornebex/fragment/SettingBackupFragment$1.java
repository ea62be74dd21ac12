package com.dornebex.fragment;

import android.view.View;

/**
 * Title-bar back button listener: a click acts as a system back press.
 */
class SettingBackupFragment$1 implements View.OnClickListener {

	final SettingBackupFragment fragment;

    SettingBackupFragment$1(SettingBackupFragment this$0) {
    	fragment = this$0;
    }

    public void onClick(View v) {
    	fragment.getActivity().onBackPressed();
    }
}
