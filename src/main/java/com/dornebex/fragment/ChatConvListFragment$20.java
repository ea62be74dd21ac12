package com.dornebex.fragment;

class ChatConvListFragment$20 implements Runnable {
    final ChatConvListFragment fragment;

    ChatConvListFragment$20(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Jumps the list to the last message row.
     */
    public void run() {
        this.fragment.getListView().setSelection(this.fragment.mMessages.size() - 1);
    }
}
