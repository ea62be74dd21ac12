package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class AlbusMainActivity$24 implements Callback.GetCountCallback {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$24(AlbusMainActivity albusmainactivity) {
        this.mainActivity = albusmainactivity;
    }

    /**
     * Requests the like count next and carries the comment count along; nothing is stored until
     * both have arrived.
     */
    public void onData(int i) {
        Log.d(AlbusMainActivity.TAG, (new StringBuilder()).append("notifComment:").append(i).toString());
        this.mainActivity.mBradera.requestUnreadStatusLikeCount(new AlbusMainActivity$24$1(this, i));
    }

    public void onError() {

    }

    public void onSuccess() {

    }

}
