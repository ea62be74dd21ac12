package com.dornebex.fragment;

import com.dornebex.activity.AlbusMainActivity;
import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Decline result. friendId is kept only for the success log, and the conversation was deleted
 * before the call whatever the outcome.
 */
class ChatListFragment$2$4 implements Callback {
   final String friendId;
   final ChatListFragment$2 outer;

    ChatListFragment$2$4(ChatListFragment$2 outer, String friendId) {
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
        AlbusMainActivity.getHandler().postDelayed(new ChatListFragment$2$4$1(this), 200L);
    }
}
