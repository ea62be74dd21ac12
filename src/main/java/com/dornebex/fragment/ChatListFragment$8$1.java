/*
 * Runnable that, when run, reloads the chat list by calling getAllData on the fragment reached
 * through the enclosing ChatListFragment$8 instance.
 */
package com.dornebex.fragment;

class ChatListFragment$8$1 implements Runnable {
   final ChatListFragment$8 outer;

    ChatListFragment$8$1(ChatListFragment$8 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.fragment.getAllData();
    }
}
