package com.dornebex.activity;

import android.view.View;

class CallHistoryActivity$4 implements View.OnClickListener {
    final CallHistoryActivity activity;

    CallHistoryActivity$4(final CallHistoryActivity callHistoryActivity) {
        this.activity = callHistoryActivity;
    }

    public void onClick(final View view) {
        // Goes through the text watcher, which reports this as a deletion.
        this.activity.mEtSearch.setText("");
    }
}
