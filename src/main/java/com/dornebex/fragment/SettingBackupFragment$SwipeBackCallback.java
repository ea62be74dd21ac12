/*
 * Swipe-back callback for the backup screen. Drag and animation events are ignored, and finishing
 * the swipe triggers the activity's back press, the same as the back button.
 */
package com.dornebex.fragment;

import com.dornebex.util.UIIface;

class SettingBackupFragment$SwipeBackCallback implements UIIface.OnSwipeCallback {

	final SettingBackupFragment fragment;

    SettingBackupFragment$SwipeBackCallback(SettingBackupFragment fragment) {
    	this.fragment = fragment;
    }

    public void onViewPositionChanged(boolean swipeFromEdge, float fractionAnchor, float fractionScreen) {
    }

    public void onAnimateCompletion(int state, int source) {
    }

    public void finish() {
        fragment.getActivity().onBackPressed();
    }
}
