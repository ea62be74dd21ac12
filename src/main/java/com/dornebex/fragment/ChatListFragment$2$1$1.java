package com.dornebex.fragment;

class ChatListFragment$2$1$1 implements Runnable {
   final ChatListFragment$2$1 outer;

    ChatListFragment$2$1$1(ChatListFragment$2$1 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Reloads the whole chat list once a friend request succeeds.
        this.outer.outer.fragment.getAllData();
    }
}
