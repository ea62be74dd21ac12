package com.dornebex.activity;

import android.view.View;

class AlbusMainActivity$11 implements View.OnClickListener {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$11(AlbusMainActivity albusmainactivity) {
        this.mainActivity = albusmainactivity;
    }

    /**
     * Clear button: only empties the search field text.
     */
    public void onClick(View view) {
        this.mainActivity.mEtSearch.setText("");
    }
}
