package com.dornebex.activity;

import android.view.View;

class AlbusMainActivity$9 implements View.OnFocusChangeListener {
    final AlbusMainActivity this$0;

    AlbusMainActivity$9(AlbusMainActivity activity) {
        this.this$0 = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus clears the current page's search with an empty keyword.
        if(!hasFocus) {
            this.this$0.mOnSearchEvent[this.this$0.mCurrentPage].searchByKeyword(false, "");
        }
    }
}
