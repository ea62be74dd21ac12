package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class AlbusMainActivity$UnreadCommentCountCallback$UnreadLikeCountCallback implements Callback.GetCountCallback {
    final AlbusMainActivity$UnreadCommentCountCallback parent;
    final int unreadCommentCount;

    AlbusMainActivity$UnreadCommentCountCallback$UnreadLikeCountCallback(AlbusMainActivity$UnreadCommentCountCallback parent, int i) {
        this.parent = parent;
        this.unreadCommentCount = i;
    }

    /**
     * Stores the comment count from the first request together with the like count just received,
     * then rebuilds the menu so it picks up both.
     */
    public void onData(int unreadLikeCount) {
        this.parent.mainActivity.notifComment = this.unreadCommentCount;
        this.parent.mainActivity.notifLike = unreadLikeCount;
        Log.d(AlbusMainActivity.TAG, (new StringBuilder()).append("notifComment:").append(this.parent.mainActivity.notifComment).append(" notifLike:").append(this.parent.mainActivity.notifLike).toString());
        this.parent.mainActivity.invalidateOptionsMenu();
    }

    public void onError() {

    }

    public void onSuccess() {

    }

}
