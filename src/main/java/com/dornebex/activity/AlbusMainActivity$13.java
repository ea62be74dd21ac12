package com.dornebex.activity;

import android.view.View;

class AlbusMainActivity$13 implements View.OnClickListener {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$13(AlbusMainActivity albusmainactivity) {
        this.mainActivity = albusmainactivity;
    }

    /**
     * Opens the home fragment's drawer on click.
     */
    public void onClick(View view) {
        this.mainActivity.mHomeFragment.openDrawer();
    }
}
