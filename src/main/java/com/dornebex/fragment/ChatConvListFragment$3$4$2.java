package com.dornebex.fragment;

class ChatConvListFragment$3$4$2 implements Runnable {
   final ChatConvListFragment$3$4 outer;

   ChatConvListFragment$3$4$2(ChatConvListFragment$3$4 outer) {
      this.outer = outer;
   }

   public void run() {
      this.outer.outer.fragment.restartActivityAfterAcceptFriend();
   }
}
