package com.dornebex.fragment;

class ChatConvListFragment$5$1 implements Runnable {
   final ChatConvListFragment$5 outer;

   ChatConvListFragment$5$1(ChatConvListFragment$5 outer) {
      this.outer = outer;
   }

   public void run() {
   }
}
