/*
 * Empties the search field when the clear button is tapped; the text watcher then reports the
 * change as a deletion whenever text was present.
 */
package com.dornebex.activity;

import android.view.View;

class CallHistoryActivity$SearchClearClick implements View.OnClickListener {
    final CallHistoryActivity activity;

    CallHistoryActivity$SearchClearClick(final CallHistoryActivity callHistoryActivity) {
        this.activity = callHistoryActivity;
    }

    public void onClick(final View view) {
        this.activity.mEtSearch.setText("");
    }
}
