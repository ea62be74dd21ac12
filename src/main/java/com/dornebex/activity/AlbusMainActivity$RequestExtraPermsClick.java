package com.dornebex.activity;

import android.view.View;

import com.dornebex.util.MPermsManager;

class AlbusMainActivity$RequestExtraPermsClick implements View.OnClickListener {
    final AlbusMainActivity mainActivity;
    final String[] extraPerms;

    AlbusMainActivity$RequestExtraPermsClick(AlbusMainActivity albusmainactivity, String[] as) {
        mainActivity = albusmainactivity;
        extraPerms = as;
    }

    /**
     * Asks again for the extra permissions; the result comes back with request code 0x67 (103).
     */
    public void onClick(View view) {
        MPermsManager.requestPerms(this.mainActivity, extraPerms, 0x67);
    }
}
