package com.dornebex.fragment;

class ChatConvListFragment$13 implements Runnable {
    final ChatConvListFragment fragment;

    ChatConvListFragment$13(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runnable wrapper so the fragment's getLinkPreview() can be posted to a handler.
     */
    public void run() {
        this.fragment.getLinkPreview();
    }
}
