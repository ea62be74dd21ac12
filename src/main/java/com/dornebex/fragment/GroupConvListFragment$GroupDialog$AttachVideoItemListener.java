package com.dornebex.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.util.AlbusUtils;

class GroupConvListFragment$GroupDialog$AttachVideoItemListener implements AlbusDialog.OnAttachItemListener {
    final GroupConvListFragment.GroupDialog groupDialog;

    GroupConvListFragment$GroupDialog$AttachVideoItemListener(GroupConvListFragment.GroupDialog groupDialog) {
        this.groupDialog = groupDialog;
    }

    public void onAttachVideoFileClicked() {
        Intent i = new Intent("android.intent.action.GET_CONTENT").setType("video/*");
        try {
            groupDialog.fragment.startActivityForResult(i, 8);
        } catch (ActivityNotFoundException e) {
            AlbusUtils.setToastView(groupDialog.fragment.getActivity(), groupDialog.fragment.getString(2131624459));
        }
    }

    public void onAttachVideoCamClicked() {
        Intent takeVideoIntent = new Intent("android.media.action.VIDEO_CAPTURE");
        // The cast requires the host to be ChatGroupConvActivity; if no camera app resolves,
        // nothing happens and no message is shown.
        if (takeVideoIntent.resolveActivity(((ChatGroupConvActivity) groupDialog.fragment.getActivity()).getPackageManager()) != null) {
            // Caps the recording at 120 seconds.
            takeVideoIntent.putExtra("android.intent.extra.durationLimit", 120);
            groupDialog.fragment.startActivityForResult(takeVideoIntent, 8);
        }
    }
}
