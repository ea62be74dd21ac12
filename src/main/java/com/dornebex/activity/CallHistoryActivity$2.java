package com.dornebex.activity;

import android.view.View;

class CallHistoryActivity$2 implements View.OnFocusChangeListener {
    final CallHistoryActivity activity;

    CallHistoryActivity$2(final CallHistoryActivity callHistoryActivity) {
        this.activity = callHistoryActivity;
    }

    /**
     * Losing focus resets the search to an empty keyword, with deleting false.
     */
    public void onFocusChange(final View view, final boolean b) {
        if (!b) {
            this.activity.mOnSearchCallHistory.searcByKeywords(false, "");
        }
    }
}
