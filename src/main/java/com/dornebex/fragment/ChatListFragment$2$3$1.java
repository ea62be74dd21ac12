package com.dornebex.fragment;

class ChatListFragment$2$3$1 implements Runnable {
   final ChatListFragment$2$3 outer;

    ChatListFragment$2$3$1(ChatListFragment$2$3 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Reloads the whole chat list 200 ms after a successful block.
        this.outer.outer.fragment.getAllData();
    }
}
