package com.dornebex.fragment;

class HomeFragment$20 implements Runnable {
   final HomeFragment this$0;

   HomeFragment$20(HomeFragment fragment) {
      this.this$0 = fragment;
   }

   /**
    * Refreshes updates, then chats, then groups, in that order.
    */
   @Override
   public void run() {
      this.this$0.applyUpdates();
      this.this$0.applyChats();
      this.this$0.applyGroups();
   }
}
