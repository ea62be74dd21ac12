package com.dornebex.fragment;

class ChatConvListFragment$BroadcastEmojiPanelAnimation$EmptyChatListViewRunnable implements Runnable {
   final ChatConvListFragment$BroadcastEmojiPanelAnimation outer;

   ChatConvListFragment$BroadcastEmojiPanelAnimation$EmptyChatListViewRunnable(ChatConvListFragment$BroadcastEmojiPanelAnimation outer) {
      this.outer = outer;
   }

   public void run() {
   }
}
