package com.dornebex.fragment;

class ChatListFragment$2$5$1 implements Runnable {
   final ChatListFragment$2$5 outer;

    ChatListFragment$2$5$1(ChatListFragment$2$5 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Messages are marked read before the reload is requested.
        this.outer.outer.fragment.mBradera.chatNotifyMessageRead(this.outer.friendId, null);
        this.outer.outer.fragment.getAllData();
    }
}
