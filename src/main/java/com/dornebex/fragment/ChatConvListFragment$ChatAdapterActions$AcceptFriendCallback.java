package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatConvListFragment$ChatAdapterActions$AcceptFriendCallback implements Callback.AcceptFriendCallback {
   final ChatConvListFragment$ChatAdapterActions outer;

   ChatConvListFragment$ChatAdapterActions$AcceptFriendCallback(ChatConvListFragment$ChatAdapterActions outer) {
      this.outer = outer;
   }

   public void onData(int friendRequest) {
      Log.d(ChatConvListFragment.TAG, "acceptFriendRequest onData friendRequest:" + friendRequest);
      ChatConvListFragment.mHandler.post(new ChatConvListFragment$ChatAdapterActions$AcceptFriendCallback$RestartOnData(this));
   }

   public void onError() {
   }

   public void onSuccess() {
      Log.d(ChatConvListFragment.TAG, "acceptFriendRequest onSuccess");
      ChatConvListFragment.mHandler.post(new ChatConvListFragment$ChatAdapterActions$AcceptFriendCallback$RestartOnSuccess(this));
   }
}
