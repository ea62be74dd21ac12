/*
 * Handles the like option of a group message dialog by dismissing it and sending a like request
 * for the message's sequence in the current group, with a callback that refreshes the list.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

class GroupConvListFragment$GroupDialog$LikeClick
  implements View.OnClickListener
{
  final GroupConvListFragment.GroupDialog groupDialog;
  final DialogFragment dialogFragment;
  /**
   * Like state passed in by the dialog; both the request and the success log use its negation, so
   * true sends false and false sends true.
   */
  final boolean meLikeThis;

  GroupConvListFragment$GroupDialog$LikeClick(GroupConvListFragment.GroupDialog groupDialog, DialogFragment dialogFragment, boolean meLikeThis)
  {
    this.groupDialog = groupDialog;
    this.dialogFragment = dialogFragment;
    this.meLikeThis = meLikeThis;
  }

  public void onClick(View view)
  {
    this.dialogFragment.dismiss();
    // toggles the current like state
    this.groupDialog.convListFragment.mBradera.groupLikeConference(this.groupDialog.convListFragment.mGroup.getGroupID(), this.groupDialog.mMsg.getSequence(), !this.meLikeThis, new GroupConvListFragment$GroupDialog$LikeClick$LikeConferenceCallback(this));
  }
}
