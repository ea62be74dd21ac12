/*
 * Handles the two attach-video choices of a video dialog shown over the comment fragment: the
 * camera choice opens another dialog, and the file choice launches a system content picker whose
 * result returns to the fragment with request code 6.
 */
package com.dornebex.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.util.AlbusUtils;

class CommentFragment$VideoClickedDialog$AttachVideoItemClick implements AlbusDialog.OnAttachItemListener
{
    final CommentFragment.VideoClickedDialog dialog;

    CommentFragment$VideoClickedDialog$AttachVideoItemClick(CommentFragment.VideoClickedDialog clickedDialog)
    {
        dialog = clickedDialog;
    }

    public void onAttachVideoCamClicked()
    {
        Bundle b = new Bundle();
        b.putInt("dialog", 52);
        // The same id 52 is passed as the dialog id and under the "dialog" key of the arguments,
        // and a fresh VideoClickedDialog is built for the same fragment.
        AlbusDialog.showDialog(52, new CommentFragment.VideoClickedDialog(dialog.commentFragment), dialog.commentFragment.getActivity(), b, dialog.commentFragment.getActivity().getSupportFragmentManager());
    }

    public void onAttachVideoFileClicked()
    {
        Intent it = (new Intent("android.intent.action.GET_CONTENT")).setType("video/*");
        try
        {
            dialog.commentFragment.startActivityForResult(it, 6);
        }
        catch(ActivityNotFoundException ex)
        {
            AlbusUtils.setToastView(dialog.commentFragment.getActivity(), dialog.commentFragment.getString(2131624459));
        }
    }
}
