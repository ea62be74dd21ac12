package com.dornebex.fragment;

/**
 * Posted to the list view so it runs after pending layout; its body is empty.
 */
class ChatConvListFragment$ChatEmojiPanelAnimation$EmptyChatListViewRunnable implements Runnable {
    final ChatConvListFragment$ChatEmojiPanelAnimation animationListener;

    ChatConvListFragment$ChatEmojiPanelAnimation$EmptyChatListViewRunnable(ChatConvListFragment$ChatEmojiPanelAnimation animationListener) {
        this.animationListener = animationListener;
    }

    public void run() {
    }
}
