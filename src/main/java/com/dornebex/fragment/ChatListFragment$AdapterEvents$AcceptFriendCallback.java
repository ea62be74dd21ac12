/*
 * Receives the result of an accept-friend request started from a chat row. onData logs the result
 * code and posts MarkReadAndReload to the main activity's handler to run 200 ms later. onError and
 * onSuccess do nothing, so onData is the only path here that refreshes the list.
 */
package com.dornebex.fragment;

import com.dornebex.activity.AlbusMainActivity;
import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatListFragment$AdapterEvents$AcceptFriendCallback implements Callback.AcceptFriendCallback {
   /**
    * Id of the friend whose request was accepted; MarkReadAndReload reads it to mark that chat as
    * read.
    */
   final String friendId;
   final ChatListFragment$AdapterEvents outer;

    ChatListFragment$AdapterEvents$AcceptFriendCallback(ChatListFragment$AdapterEvents outer, String friendId) {
        this.outer = outer;
        this.friendId = friendId;
    }

    @Override
    public void onData(int result) {
        Log.d(ChatListFragment.TAG, "acceptFriendRequest success = " + result);
        AlbusMainActivity.getHandler().postDelayed(new ChatListFragment$AdapterEvents$AcceptFriendCallback$MarkReadAndReload(this), 200L);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess() {
    }
}
