/*
 * Listener for the video resolution chooser; both callbacks return without doing anything.
 */
package com.dornebex.fragment;

import com.dornebex.dialog.AlbusDialog;

class ChatConvListFragment$ChatViewDialog$VideoResolutionChooser implements AlbusDialog.OnChooserVideoResolutionListener {
    final ChatConvListFragment.ChatViewDialog chatViewDialog;

    ChatConvListFragment$ChatViewDialog$VideoResolutionChooser(ChatConvListFragment.ChatViewDialog chatViewDialog) {
        this.chatViewDialog = chatViewDialog;
    }

    public void onVideoHighResolution() {
    }

    public void onVideoLowResolution() {
    }
}
