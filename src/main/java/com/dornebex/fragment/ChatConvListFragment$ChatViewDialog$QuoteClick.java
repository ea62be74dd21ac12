/*
 * Starts a quoted reply to the message shown in the dialog: the dialog closes, the message is
 * placed in the bottom bar as a quote and stored on the fragment as its helper message.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.bradera.util.Log;

class ChatConvListFragment$ChatViewDialog$QuoteClick
  implements View.OnClickListener
{
  final ChatConvListFragment.ChatViewDialog chatViewDialog;
  final DialogFragment dialog;
  final int type;
  final String msg;

  ChatConvListFragment$ChatViewDialog$QuoteClick(ChatConvListFragment.ChatViewDialog chatViewDialog, DialogFragment dialog, int type, String msg)
  {
    this.chatViewDialog = chatViewDialog;
    this.dialog = dialog;
    this.type = type;
    this.msg = msg;
  }

  public void onClick(View view)
  {
    this.dialog.dismiss();
    // type and msg are only logged here; the quote itself is taken from the dialog's message.
    Log.d(ChatConvListFragment.TAG, "onQuoted Message:" + this.type + " " + this.msg);
    this.chatViewDialog.convFragment.mBottomBar.setQuote(this.chatViewDialog.mMsg);
    this.chatViewDialog.convFragment.setAttachedData(7, "");
    this.chatViewDialog.convFragment.mMsgHelper = this.chatViewDialog.mMsg;
  }
}
