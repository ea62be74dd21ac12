package com.dornebex.fragment;

import com.dornebex.util.UIIface;

/**
 * Swipe-back callback. Only finish() does anything: a completed swipe is treated as a back press.
 */
class SettingBackupFragment$2 implements UIIface.OnSwipeCallback {

	final SettingBackupFragment fragment;

    SettingBackupFragment$2(SettingBackupFragment this$0) {
    	fragment = this$0;
    }

    public void onViewPositionChanged(boolean swipeFromEdge, float fractionAnchor, float fractionScreen) {
    }

    public void onAnimateCompletion(int state, int source) {
    }

    public void finish() {
        fragment.getActivity().onBackPressed();
    }
}
