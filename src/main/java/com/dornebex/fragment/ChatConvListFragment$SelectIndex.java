/*
 * Runnable that selects a fixed list row, with the index captured when it is built.
 */
package com.dornebex.fragment;

class ChatConvListFragment$SelectIndex implements Runnable {
    final ChatConvListFragment fragment;
    final int index;

    ChatConvListFragment$SelectIndex(ChatConvListFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    public void run() {
        this.fragment.getListView().setSelection(this.index);
    }
}
