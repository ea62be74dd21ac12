package com.dornebex.activity;

import android.view.View;

class AlbusMainActivity$SearchClearClick implements View.OnClickListener {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$SearchClearClick(AlbusMainActivity albusmainactivity) {
        this.mainActivity = albusmainactivity;
    }

    /**
     * Clear button: only empties the search field text.
     */
    public void onClick(View view) {
        this.mainActivity.mEtSearch.setText("");
    }
}
