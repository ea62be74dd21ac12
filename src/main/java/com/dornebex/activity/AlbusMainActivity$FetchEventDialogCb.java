package com.dornebex.activity;

import com.bradera.base.Callback$FetchEventDialogCallback;
import com.bradera.model.EventDialogModel;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

class AlbusMainActivity$FetchEventDialogCb implements Callback$FetchEventDialogCallback {
    private WeakReference mThisActivityRef;

    public AlbusMainActivity$FetchEventDialogCb(AlbusMainActivity actv) {
        super();
        this.mThisActivityRef = new WeakReference(actv);
    }

    /**
     * The activity is held weakly, so a result that arrives after it is gone is ignored.
     */
    public void onData(List mData) {
        AlbusMainActivity a = (AlbusMainActivity)this.mThisActivityRef.get();
        if(a == null) {
            Log.d(AlbusMainActivity.TAG, "FetchEventDialogCb weak Ref is null");
            return;
        }

        // Only the first event dialog is shown; null or empty data shows nothing.
        if((mData) != null && (mData.size() > 0)) {
            a.showEventDialog(((EventDialogModel)mData.get(0)));
        }
    }

    public void onError() {
        Log.d(AlbusMainActivity.TAG, "onError dialogEventCheck");
    }

    public void onSuccess() {
        Log.d(AlbusMainActivity.TAG, "onSuccess dialogEventCheck");
    }
}
