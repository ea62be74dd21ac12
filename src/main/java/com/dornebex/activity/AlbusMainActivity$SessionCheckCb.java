package com.dornebex.activity;

import com.dornebex.util.AlbusUtils;
import com.bradera.backup.RestoreProgressManager;
import com.bradera.base.Callback$FetchStringObjectCallback;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly so a pending session check does not keep a finished activity alive.
 */
class AlbusMainActivity$SessionCheckCb implements Callback$FetchStringObjectCallback {
    private WeakReference mThisActivityRef;

    public AlbusMainActivity$SessionCheckCb(final AlbusMainActivity albusMainActivity) {
        this.mThisActivityRef = new WeakReference(albusMainActivity);
    }

    public void onData(final String s) {
        Log.d(AlbusMainActivity.TAG, "onData SessionCheck, new sess:" + s);
        final AlbusMainActivity albusMainActivity = (AlbusMainActivity) this.mThisActivityRef.get();
        // Activity already collected, so there is nothing to restart.
        if (albusMainActivity == null) {
            Log.d(AlbusMainActivity.TAG, "SessionCheckCb onError() weak Ref is null");
            return;
        }
        // Only the exact string SESSION_ERROR restarts the app; any other value is just logged.
        if (s.equals("SESSION_ERROR")) {
            Log.d(AlbusMainActivity.TAG, "LOGOUT!!!!!!!!!!!!!");
            // Restore progress is marked and its count zeroed before the restart is triggered.
            RestoreProgressManager.markStartRestoring(true);
            RestoreProgressManager.setProcessCount(0L, false);
            AlbusUtils.restartApp(albusMainActivity, true);
        }
    }

    public void onError() {
        Log.d(AlbusMainActivity.TAG, "onError SessionCheck");
    }

    public void onSuccess() {
        Log.d(AlbusMainActivity.TAG, "onSuccess SessionCheck, Do Nothing Now !!!!");
    }
}
