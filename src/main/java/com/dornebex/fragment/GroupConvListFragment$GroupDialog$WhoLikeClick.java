/*
 * Handles the option that shows who liked a group message. It dismisses the dialog and starts
 * MenuActivity. Intent extras carry the page to show, the message sequence, the user's own like
 * state, the group ID and an identity value.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.activity.MenuActivity;
import com.dornebex.util.AlbusModelObject;

class GroupConvListFragment$GroupDialog$WhoLikeClick
  implements View.OnClickListener
{
  final GroupConvListFragment.GroupDialog groupDialog;
  final DialogFragment dialogFragment;
  final boolean meLikeThis;

  GroupConvListFragment$GroupDialog$WhoLikeClick(GroupConvListFragment.GroupDialog groupDialog, DialogFragment dialogFragment, boolean meLikeThis)
  {
    this.groupDialog = groupDialog;
    this.dialogFragment = dialogFragment;
    this.meLikeThis = meLikeThis;
  }

  public void onClick(View view)
  {
    this.dialogFragment.dismiss();
    // The intent is built from the fragment's activity, so the fragment must still be attached
    // when the click arrives, or getActivity() returns null.
    Intent intent = new Intent(this.groupDialog.convListFragment.getActivity(), MenuActivity.class);
    intent.putExtra("page", AlbusModelObject.PAGE_WHO_IS_LIKE);
    intent.putExtra("status_seq", this.groupDialog.mMsg.getSequence());
    intent.putExtra("me_like_status", this.meLikeThis);
    intent.putExtra("id", this.groupDialog.convListFragment.mGroup.getGroupID());
    intent.putExtra("identity", 206);
    this.groupDialog.convListFragment.getActivity().startActivity(intent);
  }
}
