/*
 * Starts the device camera app to record a video for the comment screen at high or low quality,
 * capped at 120 seconds. The result goes to the comment fragment under request code 8. The two
 * methods differ only in the quality extra.
 */
package com.dornebex.fragment;

import android.content.Intent;

import com.dornebex.activity.CommentActivity;
import com.dornebex.dialog.AlbusDialog;

class CommentFragment$VideoClickedDialog$CommentResolutionChooser implements AlbusDialog.OnChooserVideoResolutionListener
{
    final CommentFragment.VideoClickedDialog dialog;

    CommentFragment$VideoClickedDialog$CommentResolutionChooser(CommentFragment.VideoClickedDialog clickedDialog)
    {
        dialog = clickedDialog;
    }

    public void onVideoHighResolution()
    {
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        // Checks that an installed app resolves the capture intent, because startActivityForResult
        // would otherwise throw; when none does, the tap is ignored without any message.
        if(intent.resolveActivity(((CommentActivity)dialog.commentFragment.getActivity()).getPackageManager()) != null)
        {
            // Quality 1 asks the camera for high quality and 0 for low; the duration limit is in
            // seconds.
            intent.putExtra("android.intent.extra.videoQuality", 1);
            intent.putExtra("android.intent.extra.durationLimit", 120);
            dialog.commentFragment.startActivityForResult(intent, 8);
        }
    }

    public void onVideoLowResolution()
    {
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        if(intent.resolveActivity(((CommentActivity)dialog.commentFragment.getActivity()).getPackageManager()) != null)
        {
            intent.putExtra("android.intent.extra.videoQuality", 0);
            intent.putExtra("android.intent.extra.durationLimit", 120);
            dialog.commentFragment.startActivityForResult(intent, 8);
        }
    }
}
