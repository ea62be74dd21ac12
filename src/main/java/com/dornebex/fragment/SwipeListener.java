/*
 * Receives swipe-back events for the fragment: position and animation updates are ignored, and
 * finish presses Back on the activity to leave the screen.
 */
package com.dornebex.fragment;

import com.dornebex.util.UIIface;

class SwipeListener implements UIIface.OnSwipeCallback {
    final BlacklistFragment fragment;

    SwipeListener(final BlacklistFragment _fragment) {
        fragment = _fragment;
    }
    @Override
    public void onViewPositionChanged(boolean bClose, float percent, float xvel) {
    }

    @Override
    public void onAnimateCompletion(int state, int position) {
    }

    @Override
    public void finish() {
        fragment.getActivity().onBackPressed();
    }
}
