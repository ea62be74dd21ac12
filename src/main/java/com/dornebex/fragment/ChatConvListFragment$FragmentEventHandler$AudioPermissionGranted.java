/*
 * Posted once record-audio permission is granted. It marks the permission in the bottom bar and
 * switches the bar to voice attachment, doing neither when mBottomBar is null.
 */
package com.dornebex.fragment;

class ChatConvListFragment$FragmentEventHandler$AudioPermissionGranted implements Runnable {
    final ChatConvListFragment$FragmentEventHandler chatEvent;

    ChatConvListFragment$FragmentEventHandler$AudioPermissionGranted(ChatConvListFragment$FragmentEventHandler chatEvent) {
        this.chatEvent = chatEvent;
    }

    public void run() {
        if (this.chatEvent.fragment.mBottomBar != null) {
            this.chatEvent.fragment.mBottomBar.setRecordAudioPermission(true);
            this.chatEvent.fragment.mBottomBar.setAttachVoice();
        }

    }
}
