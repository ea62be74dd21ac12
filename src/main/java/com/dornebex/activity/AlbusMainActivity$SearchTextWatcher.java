package com.dornebex.activity;

import android.text.Editable;
import android.text.TextWatcher;

class AlbusMainActivity$SearchTextWatcher implements TextWatcher {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$SearchTextWatcher(AlbusMainActivity activity) {
        this.mainActivity = activity;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String keyWordSearch = this.mainActivity.mEtSearch.getText().toString();
        boolean isDeleting = false;
        // Counts as deleting when nothing was inserted or any characters were replaced. For
        // example, before=3 and count=1, or an autocorrect with before=3 and count=5.
        if(count == 0 || before > 0) {
            isDeleting = true;
        }

        this.mainActivity.mOnGlobalSearchEvent.onBeginSearch(keyWordSearch, isDeleting);
    }
}
