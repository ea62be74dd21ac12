/*
 * Turns every edit of the search field into a keyword search on the activity's listener, passing
 * the whole current text rather than the changed span.
 */
package com.dornebex.activity;

import android.text.Editable;
import android.text.TextWatcher;

class CallHistoryActivity$SearchTextWatcher implements TextWatcher {
    final CallHistoryActivity activity;

    CallHistoryActivity$SearchTextWatcher(final CallHistoryActivity callHistoryActivity) {
        this.activity = callHistoryActivity;
    }

    public void afterTextChanged(final Editable editable) {
    }

    public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }

    public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        boolean b;
        final String string = this.activity.mEtSearch.getText().toString();
        // true when the text was cleared or shortened
        if (n3 == 0 || n2 > n3) {
            b = true;
        } else {
            b = false;
        }
        this.activity.mOnSearchCallHistory.searcByKeywords(b, string);
    }
}
