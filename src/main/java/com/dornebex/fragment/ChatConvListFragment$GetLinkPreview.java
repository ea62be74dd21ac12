/*
 * Runnable that only calls the fragment's getLinkPreview, so that call can be posted to a handler.
 */
package com.dornebex.fragment;

class ChatConvListFragment$GetLinkPreview implements Runnable {
    final ChatConvListFragment fragment;

    ChatConvListFragment$GetLinkPreview(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.getLinkPreview();
    }
}
