package com.dornebex.fragment;

class ChatListFragment$2$4$1 implements Runnable {
   final ChatListFragment$2$4 outer;

    ChatListFragment$2$4$1(ChatListFragment$2$4 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Reloads the whole chat list 200 ms after a successful decline.
        this.outer.outer.fragment.getAllData();
    }
}
