/*
 * Click handler for the admin delete action in a group message dialog. It closes the dialog, reads
 * the message sequence from the bundle, and asks mBradera to delete that single discussion in the
 * current group, passing a callback that refreshes the list on success.
 */
package com.dornebex.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.bradera.util.Log;

class GroupConvListFragment$AlertGroupDialog$AdminDeleteClick implements View.OnClickListener {
   final GroupConvListFragment.AlertGroupDialog mAlertDialog;
   final DialogFragment mDialog;
   final Bundle mBundle;

   GroupConvListFragment$AlertGroupDialog$AdminDeleteClick(GroupConvListFragment.AlertGroupDialog alertDialog, DialogFragment dialog, Bundle bundle) {
      this.mAlertDialog = alertDialog;
      this.mDialog = dialog;
      this.mBundle = bundle;
   }

   public void onClick(View view) {
      this.mDialog.dismiss();
      // Bundle.getLong returns 0 when the "sequence" key is absent.
      long sequence = this.mBundle.getLong("sequence");
      Log.d(GroupConvListFragment.TAG, new StringBuilder().append("Admin Delete:").append(sequence).toString());
      this.mAlertDialog.mFragment.mBradera.groupDeleteSingleDiscuss(this.mAlertDialog.mFragment.mGroup.getGroupID(), sequence, 2, new GroupConvListFragment$AlertGroupDialog$AdminDeleteClick$DeleteSingleDiscussCallback(this));
   }
}
