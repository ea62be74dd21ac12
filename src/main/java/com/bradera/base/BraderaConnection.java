/*
 * Handles binding to the background service for its owner, writing straight into the owner's
 * fields. On connect it stores the binder, marks the owner bound and initialises the user, then
 * reports either a start (the user has an id) or registration in progress. On disconnect it clears
 * the started and bound flags and reports the stop.
 */
package com.bradera.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bradera.service.ICatfishUIBinder;
import com.bradera.util.Log;

class BraderaConnection implements ServiceConnection {

    final Bradera owner;

    BraderaConnection(Bradera owner) {
        this.owner = owner;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        // Bound to the service: keep its UI binder
        owner.mService = (ICatfishUIBinder) service;
        Log.d(owner.TAG, "onServiceConnected:" + owner.mService.getServiceInstance());
        owner.mBound = true;
        owner.initUser();

        Log.d(owner.TAG, "mConnection isFinish(): " + owner.isFinish() + " -- interface: " + owner.mInterface +
                " -- inActivityAction: " + owner.inActivityAction + " " + owner.mUser.getId());
        // Nothing is reported, and neither flag is set, while the owner is finishing, has no
        // interface or is handling an activity action.
        if (!owner.isFinish() && owner.mInterface != null && !owner.inActivityAction) {
            if (owner.mUser.getId() != null) {
                owner.mBraderaStarted = true;
                owner.mInterface.onBraderaStarted();
            } else {
                owner.mRegisterProgress = true;
                owner.mInterface.onRegisterProgress();
            }
        }

        // The signal binder is bound whenever one is present, whatever the checks above decided.
        if (owner.mSignalBinder != null) {
            Log.d(owner.TAG, "bind service on connected client interface tag : " + owner.mClient.getTagAction());
            owner.mSignalBinder.bind(owner.mService, owner.mClient);
        }

    }

    public void onServiceDisconnected(ComponentName arg0) {
        owner.mBraderaStarted = false;
        owner.mBound = false;
        if (!owner.isFinish() && owner.mInterface != null)
            owner.mInterface.onBraderaStopped();
    }
}
