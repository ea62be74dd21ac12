/*
 * Opens the camera recorder under request code 6 with a 120-second limit, but only when some app
 * can handle VIDEO_CAPTURE.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.activity.ChatGroupConvActivity;

class GroupConvListFragment$GroupDialog$TakeVideoClick implements View.OnClickListener {
    final DialogFragment dialog;
    final GroupConvListFragment.GroupDialog groupDialog;

    GroupConvListFragment$GroupDialog$TakeVideoClick(GroupConvListFragment.GroupDialog groupDialog, DialogFragment dialogFragment) {
        this.groupDialog = groupDialog;
        this.dialog = dialogFragment;
    }

    public void onClick(View v) {
        Intent takeVideoIntent = new Intent("android.media.action.VIDEO_CAPTURE");
        // With no camera app, the dialog stays open and nothing is reported; the cast requires the
        // host to be ChatGroupConvActivity.
        if (takeVideoIntent.resolveActivity(((ChatGroupConvActivity) groupDialog.fragment.getActivity()).getPackageManager()) != null) {
            takeVideoIntent.putExtra("android.intent.extra.durationLimit", 120);
            // Request code 6 sets this apart from the attach listener's camera path, which uses 8.
            groupDialog.fragment.startActivityForResult(takeVideoIntent, 6);
            this.dialog.dismiss();
        }
    }
}
