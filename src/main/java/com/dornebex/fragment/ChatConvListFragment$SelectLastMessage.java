/*
 * Runnable that selects the last row of mMessages. The size is read when it runs, so messages
 * added after posting are counted.
 */
package com.dornebex.fragment;

class ChatConvListFragment$SelectLastMessage implements Runnable {
    final ChatConvListFragment fragment;

    ChatConvListFragment$SelectLastMessage(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.getListView().setSelection(this.fragment.mMessages.size() - 1);
    }
}
