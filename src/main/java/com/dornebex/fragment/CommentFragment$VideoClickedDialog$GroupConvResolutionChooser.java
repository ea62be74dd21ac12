/*
 * Starts the device camera app to record a video at high or low quality, capped at 120 seconds,
 * with the result delivered to the comment fragment under request code 8. The package manager is
 * read through the host activity cast to ChatGroupConvActivity. The two methods differ only in the
 * quality extra.
 */
package com.dornebex.fragment;

import android.content.Intent;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.dialog.AlbusDialog;

class CommentFragment$VideoClickedDialog$GroupConvResolutionChooser implements AlbusDialog.OnChooserVideoResolutionListener
{
    final CommentFragment.VideoClickedDialog dialog;

    CommentFragment$VideoClickedDialog$GroupConvResolutionChooser(CommentFragment.VideoClickedDialog clickedDialog)
    {
        dialog = clickedDialog;
    }

    public void onVideoHighResolution()
    {
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        // Only when some app resolves the capture intent is it launched; otherwise nothing happens
        // and no message is shown.
        if(intent.resolveActivity(((ChatGroupConvActivity)dialog.commentFragment.getActivity()).getPackageManager()) != null)
        {
            intent.putExtra("android.intent.extra.videoQuality", 1);
            intent.putExtra("android.intent.extra.durationLimit", 120);
            dialog.commentFragment.startActivityForResult(intent, 8);
        }
    }

    public void onVideoLowResolution()
    {
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        if(intent.resolveActivity(((ChatGroupConvActivity)dialog.commentFragment.getActivity()).getPackageManager()) != null)
        {
            intent.putExtra("android.intent.extra.videoQuality", 0);
            intent.putExtra("android.intent.extra.durationLimit", 120);
            dialog.commentFragment.startActivityForResult(intent, 8);
        }
    }
}
