/*
 * Handles the reply to declining a friend request. Errors are logged. On success it logs the
 * declined friend's id and posts a ReloadData runnable 200 ms later. declineFriend requests
 * deletion of the conversation before this callback is created.
 */
package com.dornebex.fragment;

import com.dornebex.activity.AlbusMainActivity;
import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatListFragment$AdapterEvents$DeclineFriendCallback implements Callback {
   /**
    * Id of the declined friend, written into the success log line.
    */
   final String friendId;
   final ChatListFragment$AdapterEvents outer;

    ChatListFragment$AdapterEvents$DeclineFriendCallback(ChatListFragment$AdapterEvents outer, String friendId) {
        this.outer = outer;
        this.friendId = friendId;
    }

    @Override
    public void onError() {
        Log.d(ChatListFragment.TAG, "error");
    }

    @Override
    public void onSuccess() {
        Log.d(ChatListFragment.TAG, "decline friend success = " + this.friendId);
        AlbusMainActivity.getHandler().postDelayed(new ChatListFragment$AdapterEvents$DeclineFriendCallback$ReloadData(this), 200L);
    }
}
