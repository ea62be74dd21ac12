/*
 * Cancel button handler for a group message dialog: a click only dismisses the DialogFragment it
 * was built with.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

class GroupConvListFragment$AlertGroupDialog$CancelClick implements View.OnClickListener {
   final GroupConvListFragment.AlertGroupDialog mAlertDialog;
   final DialogFragment mDialog;

   GroupConvListFragment$AlertGroupDialog$CancelClick(GroupConvListFragment.AlertGroupDialog alertDialog, DialogFragment dialog) {
      this.mAlertDialog = alertDialog;
      this.mDialog = dialog;
   }

   public void onClick(View view) {
      this.mDialog.dismiss();
   }
}
