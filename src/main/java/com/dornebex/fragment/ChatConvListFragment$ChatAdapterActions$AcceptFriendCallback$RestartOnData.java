package com.dornebex.fragment;

class ChatConvListFragment$ChatAdapterActions$AcceptFriendCallback$RestartOnData implements Runnable {
   final ChatConvListFragment$ChatAdapterActions$AcceptFriendCallback outer;

   ChatConvListFragment$ChatAdapterActions$AcceptFriendCallback$RestartOnData(ChatConvListFragment$ChatAdapterActions$AcceptFriendCallback outer) {
      this.outer = outer;
   }

   public void run() {
      this.outer.outer.fragment.restartActivityAfterAcceptFriend();
   }
}
