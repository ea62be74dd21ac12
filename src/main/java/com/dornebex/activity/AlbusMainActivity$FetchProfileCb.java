package com.dornebex.activity;

import android.support.v4.app.FragmentActivity;

import com.bradera.base.Callback$UserFetchProfileCallback;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

class AlbusMainActivity$FetchProfileCb implements Callback$UserFetchProfileCallback {
    private WeakReference mThisActivityRef;

    public AlbusMainActivity$FetchProfileCb(FragmentActivity actv) {
        super();
        this.mThisActivityRef = new WeakReference(actv);
    }

    public void onData(User u) {
        AlbusMainActivity actv = (AlbusMainActivity)this.mThisActivityRef.get();
        if(actv == null) {
            Log.d(AlbusMainActivity.TAG, "FetchProfileCb weak Ref is null");
            return;
        }

        // Stored before the nav header update below, which reads mSelf.
        actv.mSelf = u;
        actv.invalidateOptionsMenu();
        // A profile that carries a password triggers an immediate name update with its current
        // name.
        if(u.getPassword() != null) {
            Log.d(AlbusMainActivity.TAG, "!!! FORCE UPDATE USER PROFILE NOW");
            actv.mBradera.userProfileNameUpdate(u, u.getName(), null);
        }

        // These checks run on every profile fetch, not only the first.
        actv.mandatoryCheck();
        actv.doEventDialogCheck();

        if(actv.mHomeFragment != null && actv.mSelf != null)
            actv.mHomeFragment.initNavHeaderProfile(actv.mSelf, actv.notifComment, actv.notifLike);
    }

    public void onError() {
    }

    public void onSuccess() {
    }
}
