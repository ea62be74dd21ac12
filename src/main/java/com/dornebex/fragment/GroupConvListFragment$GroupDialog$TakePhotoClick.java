/*
 * Launches the camera for a still photo under request code 4, saving to the location returned by
 * the fragment's getOutputMediaFileUri.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

class GroupConvListFragment$GroupDialog$TakePhotoClick implements View.OnClickListener {
    final DialogFragment dialog;
    final GroupConvListFragment.GroupDialog groupDialog;

    GroupConvListFragment$GroupDialog$TakePhotoClick(GroupConvListFragment.GroupDialog groupDialog, DialogFragment dialogFragment) {
        this.groupDialog = groupDialog;
        this.dialog = dialogFragment;
    }

    public void onClick(View v) {
        // The URI is stored in the fragment's mFileUriHelper as well as passed as the output
        // extra, so the fragment still holds it after this listener is done.
        groupDialog.fragment.mFileUriHelper = groupDialog.fragment.getOutputMediaFileUri();
        Intent pictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        pictureIntent.putExtra("output", groupDialog.fragment.mFileUriHelper);
        groupDialog.fragment.startActivityForResult(pictureIntent, 4);
        this.dialog.dismiss();
    }
}
