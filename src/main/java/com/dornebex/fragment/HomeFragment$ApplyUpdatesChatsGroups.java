package com.dornebex.fragment;

class HomeFragment$ApplyUpdatesChatsGroups implements Runnable {
   final HomeFragment fragment;

   HomeFragment$ApplyUpdatesChatsGroups(HomeFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Refreshes updates, then chats, then groups, in that order.
    */
   @Override
   public void run() {
      this.fragment.applyUpdates();
      this.fragment.applyChats();
      this.fragment.applyGroups();
   }
}
