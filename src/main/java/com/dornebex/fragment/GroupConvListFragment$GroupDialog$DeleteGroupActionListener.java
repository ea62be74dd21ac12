package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;

import com.dornebex.dialog.AlbusDialog;

/**
 * Answers the delete prompt. Yes deletes right away; no first fetches the messages to save them,
 * then deletes.
 */
class GroupConvListFragment$GroupDialog$DeleteGroupActionListener implements AlbusDialog.OnActionClickListener {
    final DialogFragment dialog;
    final GroupConvListFragment.GroupDialog groupDialog;

    GroupConvListFragment$GroupDialog$DeleteGroupActionListener(GroupConvListFragment.GroupDialog groupDialog, DialogFragment dialogFragment) {
        this.groupDialog = groupDialog;
        this.dialog = dialogFragment;
    }

    /**
     * The dialog is dismissed only in the success callback.
     */
    public void onActionYesListener() {
        groupDialog.fragment.mBradera.deleteEmptyGroup(groupDialog.mGroupId, new GroupConvListFragment$GroupDialog$DeleteGroupActionListener$DeleteGroupCallback(this));
    }

    public void onActionNoListener() {
        this.dialog.dismiss();
        // save the group messages to storage before deleting the group
        groupDialog.fragment.mBradera.groupFetchMessages(groupDialog.mGroupId, new GroupConvListFragment$GroupDialog$DeleteGroupActionListener$SaveMessagesToNoteCallback(this), true);
        groupDialog.fragment.mBradera.deleteEmptyGroup(groupDialog.mGroupId, new GroupConvListFragment$GroupDialog$DeleteGroupActionListener$DeleteGroupAfterSaveCallback(this));
    }
}
