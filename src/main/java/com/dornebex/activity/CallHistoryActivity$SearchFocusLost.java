/*
 * When the search field loses focus, searches with an empty keyword and the deleting flag false;
 * gaining focus does nothing.
 */
package com.dornebex.activity;

import android.view.View;

class CallHistoryActivity$SearchFocusLost implements View.OnFocusChangeListener {
    final CallHistoryActivity activity;

    CallHistoryActivity$SearchFocusLost(final CallHistoryActivity callHistoryActivity) {
        this.activity = callHistoryActivity;
    }

    public void onFocusChange(final View view, final boolean b) {
        if (!b) {
            this.activity.mOnSearchCallHistory.searcByKeywords(false, "");
        }
    }
}
