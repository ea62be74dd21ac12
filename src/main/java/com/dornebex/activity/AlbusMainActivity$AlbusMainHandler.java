package com.dornebex.activity;

import android.os.Handler;
import android.os.Message;

import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly so pending messages don't keep a finished activity alive.
 */
class AlbusMainActivity$AlbusMainHandler extends Handler {
    private WeakReference mAlbusActivityRef;

    public AlbusMainActivity$AlbusMainHandler(AlbusMainActivity activity) {
        super();
        this.mAlbusActivityRef = null;
        this.mAlbusActivityRef = new WeakReference(activity);
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(this.mAlbusActivityRef == null) {
            return;
        }

        AlbusMainActivity activity = (AlbusMainActivity)this.mAlbusActivityRef.get();
        if(activity == null) {
            return;
        }

        // msg.obj must be the image URL string; a message with null is dropped.
        String imageUrl = (String)msg.obj;
        if(imageUrl == null) {
            return;
        }

        // Messages that arrive before mBradera exists and is started are logged and dropped, not
        // queued.
        if(((activity.mBradera == null) || (!activity.mBradera.isBraderaStarted()))) {
            Log.e(AlbusMainActivity.TAG, "[BUG] broadcast (mPPFReceier) too early. please check");
            return;
        }

        if(activity.mOnReloadUpdate != null) {
            activity.mOnReloadUpdate.refreshFriendPhotoLoader(imageUrl);
        }
    }
}
