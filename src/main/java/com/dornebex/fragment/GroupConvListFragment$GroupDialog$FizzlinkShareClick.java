/*
 * Replaces the open dialog with another AlbusDialog when clicked. The current DialogFragment is
 * dismissed first, then showDialog is called with 300, the group dialog and a Bundle whose
 * "dialog" entry is 100. The host activity must be ChatGroupConvActivity for the fragment manager
 * cast to work.
 */
package com.dornebex.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.dialog.AlbusDialog;

class GroupConvListFragment$GroupDialog$FizzlinkShareClick implements View.OnClickListener {
    final DialogFragment dialog;
    final GroupConvListFragment.GroupDialog groupDialog;

    GroupConvListFragment$GroupDialog$FizzlinkShareClick(GroupConvListFragment.GroupDialog groupDialog, DialogFragment dialogFragment) {
        this.groupDialog = groupDialog;
        this.dialog = dialogFragment;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
        Bundle args = new Bundle();
        args.putInt("dialog", 100);
        AlbusDialog.showDialog(300, groupDialog, groupDialog.fragment.getActivity(), args, ((ChatGroupConvActivity) groupDialog.fragment.getActivity()).getSupportFragmentManager());
    }
}
