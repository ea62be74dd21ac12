/*
 * Resends a message from the dialog when the resend option is clicked. The dialog's message type
 * picks the service call: plain messages go through resendSingleChatMessage with a
 * PlainMessageResent callback, quotes through resendChatQuote with a QuoteResent callback, and
 * each callback reloads the conversation on success.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.util.Log;

class ChatConvListFragment$ChatViewDialog$ResendClick
  implements View.OnClickListener
{
  final ChatConvListFragment.ChatViewDialog chatViewDialog;
  final DialogFragment dialog;
  final String msg;

  ChatConvListFragment$ChatViewDialog$ResendClick(ChatConvListFragment.ChatViewDialog chatViewDialog, DialogFragment dialog, String msg)
  {
    this.chatViewDialog = chatViewDialog;
    this.dialog = dialog;
    this.msg = msg;
  }

  public void onClick(View view)
  {
    this.dialog.dismiss();
    ChatConvListFragment fragment = this.chatViewDialog.convFragment;
    Log.d(ChatConvListFragment.TAG, "resend seq=" + this.chatViewDialog.mMsg.getSequence());
    // Any other message type sends no request; msg supplies the text for either call, while the
    // sequence comes from the dialog's message.
    if (CatfishRESTAPI.MessageType.values()[this.chatViewDialog.mMsg.getType()] == CatfishRESTAPI.MessageType.MESSAGE)
      fragment.mBradera.resendSingleChatMessage(fragment.mUser, this.chatViewDialog.mMsg.getSequence(), this.msg, new ChatConvListFragment$ChatViewDialog$ResendClick$PlainMessageResent(this));
    else if (CatfishRESTAPI.MessageType.values()[this.chatViewDialog.mMsg.getType()] == CatfishRESTAPI.MessageType.QUOTE)
      fragment.mBradera.resendChatQuote(fragment.mUser, this.chatViewDialog.mMsg.getSequence(), this.msg, new ChatConvListFragment$ChatViewDialog$ResendClick$QuoteResent(this));
  }
}
