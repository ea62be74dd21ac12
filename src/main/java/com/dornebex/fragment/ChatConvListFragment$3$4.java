package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatConvListFragment$3$4 implements Callback.AcceptFriendCallback {
   final ChatConvListFragment$3 outer;

   ChatConvListFragment$3$4(ChatConvListFragment$3 outer) {
      this.outer = outer;
   }

   public void onData(int friendRequest) {
      Log.d(ChatConvListFragment.TAG, "acceptFriendRequest onData friendRequest:" + friendRequest);
      ChatConvListFragment.mHandler.post(new ChatConvListFragment$3$4$2(this));
   }

   public void onError() {
   }

   public void onSuccess() {
      Log.d(ChatConvListFragment.TAG, "acceptFriendRequest onSuccess");
      ChatConvListFragment.mHandler.post(new ChatConvListFragment$3$4$1(this));
   }
}
