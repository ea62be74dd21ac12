package com.dornebex.activity;

import com.bradera.base.Callback$FetchStringObjectCallback;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Receives the nic name for the shown user. The activity is held only weakly, so a slow request
 * does not keep a closed activity alive.
 */
class ProfileFriendActivity$FetchNicUserNameCheckCb implements Callback$FetchStringObjectCallback {

    /**
     * We need an instance of our outer activity
     */
    private WeakReference<ProfileFriendActivity> mThisActivityRef;

    public ProfileFriendActivity$FetchNicUserNameCheckCb(ProfileFriendActivity thisActivity) {
        super();
        mThisActivityRef = new WeakReference<ProfileFriendActivity>(thisActivity);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onData(String nicName) {

        // Once the activity has been collected, the result is discarded.
        ProfileFriendActivity thisActivity = mThisActivityRef.get();
        if ( thisActivity == null) {
            Log.d(ProfileFriendActivity.TAG, "FetchNicUSerNameCheckCb onError() weak Ref is null");
            return;
        }
        Log.d(ProfileFriendActivity.TAG, "onData getUserNameFromNic:"+ nicName);
        // The adapter is notified after the name is set, so the list redraws with it.
        thisActivity.mUser.setNicName(nicName);
        thisActivity.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess() {
        Log.d(ProfileFriendActivity.TAG, "onSuccess getUserNameFromNic");
    }

}
