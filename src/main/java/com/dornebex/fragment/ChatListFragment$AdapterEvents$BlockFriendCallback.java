/*
 * Handles the reply to a block request from a chat row. Errors are logged. On success it shows a
 * toast built from a string resource and posts a ReloadData runnable 200 ms later. blockFriend has
 * already requested deletion of the conversation before this callback is created.
 */
package com.dornebex.fragment;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatListFragment$AdapterEvents$BlockFriendCallback implements Callback {
   final ChatListFragment$AdapterEvents outer;

    ChatListFragment$AdapterEvents$BlockFriendCallback(ChatListFragment$AdapterEvents outer) {
        this.outer = outer;
    }

    @Override
    public void onError() {
        Log.d(ChatListFragment.TAG, "error");
    }

    @Override
    public void onSuccess() {
        AlbusUtils.setToastView(this.outer.fragment.getActivity(), this.outer.fragment.getResources().getString(2131624061));
        AlbusMainActivity.getHandler().postDelayed(new ChatListFragment$AdapterEvents$BlockFriendCallback$ReloadData(this), 200L);
    }
}
