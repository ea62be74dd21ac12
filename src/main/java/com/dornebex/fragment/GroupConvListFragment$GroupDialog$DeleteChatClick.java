/*
 * Handles the delete option of a group message dialog. It dismisses the dialog, then asks mBradera
 * to delete the message identified by the group ID and the message sequence. It passes a callback
 * that refreshes the list on success.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.bradera.util.Log;

class GroupConvListFragment$GroupDialog$DeleteChatClick
  implements View.OnClickListener
{
  final GroupConvListFragment.GroupDialog groupDialog;
  final DialogFragment dialogFragment;

  GroupConvListFragment$GroupDialog$DeleteChatClick(GroupConvListFragment.GroupDialog groupDialog, DialogFragment dialogFragment)
  {
    this.groupDialog = groupDialog;
    this.dialogFragment = dialogFragment;
  }

  public void onClick(View view)
  {
    this.dialogFragment.dismiss();
    Log.d(GroupConvListFragment.TAG, "delete seq=" + this.groupDialog.mMsg.getSequence() + " 4");
    // The constant 4 is passed unchanged and matches the value written to the log line above.
    this.groupDialog.convListFragment.mBradera.groupDeleteSingleDiscuss(this.groupDialog.convListFragment.mGroup.getGroupID(), this.groupDialog.mMsg.getSequence(), 4, new GroupConvListFragment$GroupDialog$DeleteChatClick$DeleteSingleDiscussCallback(this));
  }
}
