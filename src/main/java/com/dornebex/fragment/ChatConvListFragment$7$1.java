package com.dornebex.fragment;

/**
 * Posted to the list view so it runs after pending layout; its body is empty.
 */
class ChatConvListFragment$7$1 implements Runnable {
    final ChatConvListFragment$7 this$1;

    ChatConvListFragment$7$1(ChatConvListFragment$7 chatConvListFragment7) {
        this.this$1 = chatConvListFragment7;
    }

    public void run() {
    }
}
