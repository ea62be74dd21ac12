package com.dornebex.fragment;

class ChatConvListFragment$11$1 implements Runnable {
    final ChatConvListFragment$11 chatEvent;

    ChatConvListFragment$11$1(ChatConvListFragment$11 chatEvent) {
        this.chatEvent = chatEvent;
    }

    /**
     * Posted after audio permission is granted. Nothing happens if the bottom bar is gone.
     */
    public void run() {
        if (this.chatEvent.fragment.mBottomBar != null) {
            this.chatEvent.fragment.mBottomBar.setRecordAudioPermission(true);
            this.chatEvent.fragment.mBottomBar.setAttachVoice();
        }

    }
}
