/*
 * Closes the message dialog and opens a share dialog through AlbusDialog, passing the constant
 * 300, a bundle whose "dialog" entry is 100, and the message dialog itself.
 */
package com.dornebex.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.dialog.AlbusDialog;

class ChatConvListFragment$ChatViewDialog$ShareClick
  implements View.OnClickListener
{
  final ChatConvListFragment.ChatViewDialog chatViewDialog;
  final DialogFragment dialog;

  ChatConvListFragment$ChatViewDialog$ShareClick(ChatConvListFragment.ChatViewDialog chatViewDialog, DialogFragment dialog)
  {
    this.chatViewDialog = chatViewDialog;
    this.dialog = dialog;
  }

  public void onClick(View view)
  {
    this.dialog.dismiss();
    Bundle bundle = new Bundle();
    bundle.putInt("dialog", 100);
    // The fragment's activity must be a ChatGroupConvActivity, or the cast throws
    // ClassCastException.
    AlbusDialog.showDialog(300, this.chatViewDialog, this.chatViewDialog.convFragment.getActivity(), bundle, ((ChatGroupConvActivity)this.chatViewDialog.convFragment.getActivity()).getSupportFragmentManager());
  }
}
