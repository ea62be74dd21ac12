/*
 * Handles the group dialog's file-type choices by opening a GET_CONTENT picker for images, video,
 * audio or documents. Every choice uses request code 1, so the result's request code does not tell
 * which type was chosen; only the returned data can. A missing picker app is caught and reported
 * with a toast.
 */
package com.dornebex.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.util.AlbusUtils;

class GroupConvListFragment$GroupDialog$ChooserTypeFileListener implements AlbusDialog.OnChooserTypeFile {
    final GroupConvListFragment.GroupDialog groupDialog;

    GroupConvListFragment$GroupDialog$ChooserTypeFileListener(GroupConvListFragment.GroupDialog groupDialog) {
        this.groupDialog = groupDialog;
    }

    public void onImageType() {
        Intent i = new Intent("android.intent.action.GET_CONTENT").setType("image/*");
        try {
            groupDialog.fragment.startActivityForResult(i, 1);
        } catch (ActivityNotFoundException e) {
            AlbusUtils.setToastView(groupDialog.fragment.getActivity(), groupDialog.fragment.getString(2131624459));
        }
    }

    public void onVideoType() {
        Intent i = new Intent("android.intent.action.GET_CONTENT").setType("video/*");
        try {
            groupDialog.fragment.startActivityForResult(i, 1);
        } catch (ActivityNotFoundException e) {
            AlbusUtils.setToastView(groupDialog.fragment.getActivity(), groupDialog.fragment.getString(2131624459));
        }
    }

    public void onAudioType() {
        Intent i = new Intent("android.intent.action.GET_CONTENT").setType("audio/*");
        try {
            groupDialog.fragment.startActivityForResult(i, 1);
        } catch (ActivityNotFoundException e) {
            AlbusUtils.setToastView(groupDialog.fragment.getActivity(), groupDialog.fragment.getString(2131624459));
        }
    }

    public void onFileType() {
        Intent i = new Intent("android.intent.action.GET_CONTENT").setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/*", "text/*"});
        try {
            groupDialog.fragment.startActivityForResult(i, 1);
        } catch (ActivityNotFoundException e) {
            AlbusUtils.setToastView(groupDialog.fragment.getActivity(), groupDialog.fragment.getString(2131624459));
        }
    }
}
