package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class AlbusMainActivity$RestoreAvailableAliasCallback implements Callback.FetchIntegerObjectCallback {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$RestoreAvailableAliasCallback(AlbusMainActivity albusmainactivity) {
        this.mainActivity = albusmainactivity;
    }

    /**
     * The restore result is only logged; no value of it changes any state.
     */
    public void onData(Integer integer) {
        int i = integer.intValue();
        Log.d(AlbusMainActivity.TAG, (new StringBuilder()).append("-- ").append("onData() restoreAvailableAlias").append(" --").append(":").append(i).toString());
    }

    public void onError() {

    }

    public void onSuccess() {

    }

}
