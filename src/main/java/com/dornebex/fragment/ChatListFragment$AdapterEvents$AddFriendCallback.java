/*
 * Handles the reply to a new friend request sent from a chat row. An error is only logged. On
 * success it shows a toast built from a string resource and posts a ReloadData runnable to the
 * main handler 200 ms later.
 */
package com.dornebex.fragment;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatListFragment$AdapterEvents$AddFriendCallback implements Callback {
   final ChatListFragment$AdapterEvents outer;

    ChatListFragment$AdapterEvents$AddFriendCallback(ChatListFragment$AdapterEvents outer) {
        this.outer = outer;
    }

    @Override
    public void onError() {
        Log.d(ChatListFragment.TAG, "Error add friend");
    }

    @Override
    public void onSuccess() {
        AlbusUtils.setToastView(this.outer.fragment.getActivity(), this.outer.fragment.getString(2131624342));
        AlbusMainActivity.getHandler().postDelayed(new ChatListFragment$AdapterEvents$AddFriendCallback$ReloadData(this), 200L);
    }
}
