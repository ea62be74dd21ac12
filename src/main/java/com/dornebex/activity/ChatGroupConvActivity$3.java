package com.dornebex.activity;

import com.dornebex.util.UIIface;

class ChatGroupConvActivity$3 implements UIIface.OnSwipeCallback {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$3(ChatGroupConvActivity this$0) {
        this.chatActivity = this$0;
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
