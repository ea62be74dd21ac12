package com.dornebex.activity;

import android.view.View;

class AlbusMainActivity$ProfileNotifClick implements View.OnClickListener {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$ProfileNotifClick(AlbusMainActivity albusmainactivity) {
        this.mainActivity = albusmainactivity;
    }

    /**
     * Opens the home fragment's drawer on click.
     */
    public void onClick(View view) {
        this.mainActivity.mHomeFragment.openDrawer();
    }
}
