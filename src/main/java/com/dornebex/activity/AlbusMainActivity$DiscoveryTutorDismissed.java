package com.dornebex.activity;

import android.support.v4.app.FragmentManager;

import com.dornebex.util.UIIface;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

class AlbusMainActivity$DiscoveryTutorDismissed implements UIIface.OnDismissingDialog {
    final AlbusMainActivity mainActivity;
    final FragmentManager fm;

    AlbusMainActivity$DiscoveryTutorDismissed(AlbusMainActivity albusmainactivity, FragmentManager fragmentmanager) {
        this.mainActivity = albusmainactivity;
        this.fm = fragmentmanager;
    }

    /**
     * If a second tutorial dialog exists, it is shown and the flag is left to whatever closes it.
     * Without one, the tutorial is marked done here directly.
     */
    public void dismiss(int which) {
        Log.d(AlbusMainActivity.TAG, (new StringBuilder()).append("### mDiscoveryTutorDialog DISMISS:").append(this.mainActivity.mDiscoveryTutorDialog_2 != null).toString());
        if (this.mainActivity.mDiscoveryTutorDialog_2 != null) {
            this.mainActivity.mDiscoveryTutorDialog_2.show(this.fm, "");
        }
        else {
            CatfishPreferences catfishpreferences = CatfishService.getCatfishPreferences();
            if (catfishpreferences != null) {
                catfishpreferences.edit().putBoolean("done_maintutorial", true).commit();
            }
        }
    }

}
