package com.dornebex.activity;

import com.dornebex.util.UIIface;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

class AlbusMainActivity$DiscoveryTutor2Dismissed implements UIIface.OnDismissingDialog {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$DiscoveryTutor2Dismissed(AlbusMainActivity albusmainactivity) {
        this.mainActivity = albusmainactivity;
    }

    public void dismiss(int which) {
        Log.d(AlbusMainActivity.TAG, "### mDiscoveryTutorDialog_2 DISMISS");
        CatfishPreferences catfishpreferences = CatfishService.getCatfishPreferences();
        if (catfishpreferences != null) {
            catfishpreferences.edit().putBoolean("done_maintutorial", true).commit();
        }
    }
}
