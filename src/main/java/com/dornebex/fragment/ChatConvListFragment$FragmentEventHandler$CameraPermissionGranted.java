/*
 * Posted once camera permission is granted. It marks the permission in the bottom bar if one
 * exists, then shows dialog 79 with a new ChatViewDialog listener. The dialog is shown even when
 * mBottomBar is null.
 */
package com.dornebex.fragment;

import android.os.Bundle;

import com.dornebex.dialog.AlbusDialog;

class ChatConvListFragment$FragmentEventHandler$CameraPermissionGranted implements Runnable {
    final ChatConvListFragment$FragmentEventHandler chatEvent;

    ChatConvListFragment$FragmentEventHandler$CameraPermissionGranted(ChatConvListFragment$FragmentEventHandler chatEvent) {
        this.chatEvent = chatEvent;
    }

    public void run() {
        if (this.chatEvent.fragment.mBottomBar != null) {
            this.chatEvent.fragment.mBottomBar.setCameraPermission(true);
        }

        // Id 79 is given twice: once as the showDialog id and once in the arguments under the key
        // "dialog".
        Bundle args = new Bundle();
        args.putInt("dialog", 79);
        AlbusDialog.showDialog(79, new ChatConvListFragment.ChatViewDialog(this.chatEvent.fragment, null), this.chatEvent.fragment.getActivity(), args, this.chatEvent.fragment.getActivity().getSupportFragmentManager());
    }
}
