/*
 * Listener for the attach-video choices in AlbusDialog. It either records with the camera or picks
 * an existing video, and returns the result to the fragment.
 */
package com.dornebex.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.util.AlbusUtils;
import com.dornebex.R;

class ChatConvListFragment$ChatViewDialog$VideoAttachItem implements AlbusDialog.OnAttachItemListener {
    final ChatConvListFragment.ChatViewDialog chatViewDialog;

    ChatConvListFragment$ChatViewDialog$VideoAttachItem(ChatConvListFragment.ChatViewDialog chatViewDialog) {
        this.chatViewDialog = chatViewDialog;
    }

    public void onAttachVideoCamClicked() {
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        // Same launch as RecordVideoClick: it is capped at 120 seconds, returns under request 6,
        // and silently does nothing if no camera app resolves.
        if (intent.resolveActivity(((ChatGroupConvActivity) this.chatViewDialog.fragment.getActivity()).getPackageManager()) != null) {
            intent.putExtra("android.intent.extra.durationLimit", 120);
            this.chatViewDialog.fragment.startActivityForResult(intent, 6);
        }
    }

    public void onAttachVideoFileClicked() {
        // Picks any video under request 204 and shows a toast if no picker exists.
        Intent intent = new Intent("android.intent.action.GET_CONTENT").setType("video/*");
        try {
            this.chatViewDialog.fragment.startActivityForResult(intent, 204);
            return;
        } catch (ActivityNotFoundException e) {
            AlbusUtils.setToastView(this.chatViewDialog.fragment.getActivity(), this.chatViewDialog.fragment.getString(R.string.error_not_accessible));
        }
    }

}
