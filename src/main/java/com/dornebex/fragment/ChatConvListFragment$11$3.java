package com.dornebex.fragment;

class ChatConvListFragment$11$3 implements Runnable {
    final ChatConvListFragment$11 chatEvent;

    ChatConvListFragment$11$3(ChatConvListFragment$11 chatEvent) {
        this.chatEvent = chatEvent;
    }

    /**
     * Reloads all chat data on the handler with both flags true.
     */
    public void run() {
        this.chatEvent.fragment.getAllData(true, true);
    }
}
