/*
 * Saves the selected message's slink through SaveFizzlink.toMyFizzlink using the fragment's
 * mBradera and activity, then dismisses the dialog.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.share.SaveFizzlink;

class GroupConvListFragment$GroupDialog$SaveToMyFizzlinkClick implements View.OnClickListener {
    final DialogFragment dialog;
    final GroupConvListFragment.GroupDialog groupDialog;

    GroupConvListFragment$GroupDialog$SaveToMyFizzlinkClick(GroupConvListFragment.GroupDialog groupDialog, DialogFragment dialogFragment) {
        this.groupDialog = groupDialog;
        this.dialog = dialogFragment;
    }

    public void onClick(View view) {
        // Here the save runs before the dismiss, unlike the share and quote listeners, which
        // dismiss first.
        SaveFizzlink.toMyFizzlink(groupDialog.fragment.mBradera, groupDialog.mMsg.getSlink(), groupDialog.fragment.getActivity());
        this.dialog.dismiss();

    }
}
