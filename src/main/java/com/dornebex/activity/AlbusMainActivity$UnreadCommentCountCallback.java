package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class AlbusMainActivity$UnreadCommentCountCallback implements Callback.GetCountCallback {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$UnreadCommentCountCallback(AlbusMainActivity albusmainactivity) {
        this.mainActivity = albusmainactivity;
    }

    /**
     * Requests the like count next and carries the comment count along; nothing is stored until
     * both have arrived.
     */
    public void onData(int i) {
        Log.d(AlbusMainActivity.TAG, (new StringBuilder()).append("notifComment:").append(i).toString());
        this.mainActivity.mBradera.requestUnreadStatusLikeCount(new AlbusMainActivity$UnreadCommentCountCallback$UnreadLikeCountCallback(this, i));
    }

    public void onError() {

    }

    public void onSuccess() {

    }

}
