package com.dornebex.fragment;

class ChatConvListFragment$FragmentEventHandler$RefreshAllData implements Runnable {
    final ChatConvListFragment$FragmentEventHandler chatEvent;

    ChatConvListFragment$FragmentEventHandler$RefreshAllData(ChatConvListFragment$FragmentEventHandler chatEvent) {
        this.chatEvent = chatEvent;
    }

    /**
     * Reloads all chat data on the handler with both flags true.
     */
    public void run() {
        this.chatEvent.fragment.getAllData(true, true);
    }
}
