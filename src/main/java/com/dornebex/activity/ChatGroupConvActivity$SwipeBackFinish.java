package com.dornebex.activity;

import com.dornebex.util.UIIface;

class ChatGroupConvActivity$SwipeBackFinish implements UIIface.OnSwipeCallback {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$SwipeBackFinish(ChatGroupConvActivity activity) {
        this.chatActivity = activity;
    }

    /**
     * Swipe-to-finish goes through onBackPressed, so it behaves like the back key. Position and
     * completion events are ignored.
     */
    public void finish() {
        this.chatActivity.onBackPressed();
    }

    public void onViewPositionChanged(boolean isCaptured, float slideOffset, float slideOffsetChange) {
    }

    public void onAnimateCompletion(int panelState, int status) {
    }
}
