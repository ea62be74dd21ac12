/*
 * Deletes the chat message shown in the dialog when the delete option is clicked, sending the user
 * id, broadcast id and message sequence to the service and handing over a MessageDeleted callback
 * that reloads the conversation on success.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.util.PendingStateUtils;
import com.bradera.util.Log;

class ChatConvListFragment$ChatViewDialog$DeleteClick
  implements View.OnClickListener
{
  final ChatConvListFragment.ChatViewDialog chatViewDialog;
  final DialogFragment dialog;

  ChatConvListFragment$ChatViewDialog$DeleteClick(ChatConvListFragment.ChatViewDialog chatViewDialog, DialogFragment dialog)
  {
    this.chatViewDialog = chatViewDialog;
    this.dialog = dialog;
  }

  public void onClick(View view)
  {
    this.dialog.dismiss();
    ChatConvListFragment fragment = this.chatViewDialog.convFragment;
    Log.d(ChatConvListFragment.TAG, "delete seq=" + this.chatViewDialog.mMsg.getSequence() + ", bcastid:" + fragment.mUser.getBroadcastID());
    fragment.mBradera.deleteSingleChatMessage(fragment.mUser.getId(), fragment.mUser.getBroadcastID(), this.chatViewDialog.mMsg.getSequence(), new ChatConvListFragment$ChatViewDialog$DeleteClick$MessageDeleted(this));
    // Runs right after the request is issued, without waiting for the callback.
    PendingStateUtils.setPendingState(fragment.getActivity(), 0);
  }
}
