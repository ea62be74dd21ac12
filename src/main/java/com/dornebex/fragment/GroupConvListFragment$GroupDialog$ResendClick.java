/*
 * Handles the resend option of a group message dialog. After dismissing the dialog it branches on
 * the message type. A plain MESSAGE goes through groupResendSingleDiscuss and a QUOTE goes through
 * groupResendQuotedMessage. Each call sends the original sequence and the message text, together
 * with its own callback that reloads the list.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.util.Log;

class GroupConvListFragment$GroupDialog$ResendClick
  implements View.OnClickListener
{
  final GroupConvListFragment.GroupDialog groupDialog;
  final DialogFragment dialogFragment;

  GroupConvListFragment$GroupDialog$ResendClick(GroupConvListFragment.GroupDialog groupDialog, DialogFragment dialogFragment)
  {
    this.groupDialog = groupDialog;
    this.dialogFragment = dialogFragment;
  }

  public void onClick(View view)
  {
    this.dialogFragment.dismiss();
    Log.d(GroupConvListFragment.TAG, "seq=" + this.groupDialog.mMsg.getSequence());
    // The type is used as an index into values(), so it must be a valid ordinal; any type other
    // than MESSAGE or QUOTE fails both tests and sends nothing once the dialog is closed.
    if (CatfishRESTAPI.MessageType.values()[this.groupDialog.mMsg.getType()] == CatfishRESTAPI.MessageType.MESSAGE)
    {
      this.groupDialog.convListFragment.mBradera.groupResendSingleDiscuss(this.groupDialog.convListFragment.mGroup.getGroupID(), this.groupDialog.mMsg.getSequence(), this.groupDialog.mMsg.getText(), new GroupConvListFragment$GroupDialog$ResendClick$ResendSingleDiscussCallback(this));
    }
    else if (CatfishRESTAPI.MessageType.values()[this.groupDialog.mMsg.getType()] == CatfishRESTAPI.MessageType.QUOTE)
    {
      Log.d(GroupConvListFragment.TAG, "Will Send MESSAGE_TYPE_QUOTED:" + this.groupDialog.mMsg.getText());
      this.groupDialog.convListFragment.mBradera.groupResendQuotedMessage(this.groupDialog.convListFragment.mGroup.getGroupID(), this.groupDialog.mMsg.getSequence(), this.groupDialog.mMsg.getText(), new GroupConvListFragment$GroupDialog$ResendClick$ResendQuotedCallback(this));
    }
  }
}
