package com.dornebex.fragment;

class ChatConvListFragment$21 implements Runnable {
    final ChatConvListFragment fragment;
    final int index;

    ChatConvListFragment$21(ChatConvListFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    /**
     * Selects the row index captured when this runnable was created.
     */
    public void run() {
        this.fragment.getListView().setSelection(this.index);
    }
}
