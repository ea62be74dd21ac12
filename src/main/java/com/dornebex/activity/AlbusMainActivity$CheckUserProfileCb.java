package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * The activity is held weakly; if it is gone when the result arrives, nothing happens.
 */
class AlbusMainActivity$CheckUserProfileCb implements Callback {
    private WeakReference mThisActivityRef;

    public AlbusMainActivity$CheckUserProfileCb(AlbusMainActivity albusMainActivity) {
        super();
        this.mThisActivityRef = new WeakReference(albusMainActivity);
    }

    public void onError() {
        Log.d(AlbusMainActivity.TAG, "onError() CheckUserProfileCb");
        AlbusMainActivity actv = (AlbusMainActivity)this.mThisActivityRef.get();
        if(actv == null) {
            Log.d(AlbusMainActivity.TAG, "CheckUserProfileCb onError() weak Ref is null");
            return;
        }

        // A failed profile check forces the set-profile screen.
        actv.navigateToSetProfileActivity(true);
    }

    public void onSuccess() {
        Log.d(AlbusMainActivity.TAG, "onSuccess() CheckUserProfileCb");
        if(((AlbusMainActivity)this.mThisActivityRef.get()) == null) {
            Log.d(AlbusMainActivity.TAG, "CheckUserProfileCb onSuccess() weak Ref is null");
        }
    }
}
