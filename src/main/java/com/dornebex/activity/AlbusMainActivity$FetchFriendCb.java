package com.dornebex.activity;

import com.bradera.base.Callback$UserFetchFriendsCallback;

import java.lang.ref.WeakReference;
import java.util.List;

public class AlbusMainActivity$FetchFriendCb implements Callback$UserFetchFriendsCallback {
    private WeakReference mThisActvRef;
    public AlbusMainActivity$FetchFriendCb(AlbusMainActivity actv) {
        super();
        mThisActvRef = new WeakReference(actv);
    }

    public void onData(List list) {
        AlbusMainActivity actv = (AlbusMainActivity)this.mThisActvRef.get();
        if(actv == null) {
            return;
        }

        // Clearing first makes a repeated fetch replace the friend list instead of appending
        // duplicates.
        actv.mFriendDataHelper.clear();
        actv.mFriendDataHelper.addAll(list);

        // Registered after the list is filled, so the search hook sees current data.
        actv.setOnSearchEvent(3, new AlbusMainActivity$FetchFriendCb$1(this, actv));
    }

    public void onError() {
    }

    public void onSuccess() {
    }
}
