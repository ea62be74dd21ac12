package com.dornebex.activity;

import android.view.View;

class AlbusMainActivity$SearchFocusLost implements View.OnFocusChangeListener {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$SearchFocusLost(AlbusMainActivity activity) {
        this.mainActivity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus clears the current page's search with an empty keyword.
        if(!hasFocus) {
            this.mainActivity.mOnSearchEvent[this.mainActivity.mCurrentPage].searchByKeyword(false, "");
        }
    }
}
