package com.dornebex.activity;

import android.view.View;

class AlbusMainActivity$12 implements View.OnClickListener {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$12(AlbusMainActivity albusmainactivity) {
        this.mainActivity = albusmainactivity;
    }

    /**
     * Opens the home fragment's drawer on click.
     */
    public void onClick(View view) {
        this.mainActivity.mHomeFragment.openDrawer();
    }
}
