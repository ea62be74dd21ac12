/*
 * Starts a quoted reply from the group dialog's selected message. After dismissing the dialog it
 * sets the quote on the fragment's bottom bar, calls setAttachedData with 7 and an empty string,
 * and keeps the message in mMsgHelper. The type field is used only in the log line.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.bradera.util.Log;

class GroupConvListFragment$GroupDialog$QuoteClick implements View.OnClickListener {
    final DialogFragment dialog;
    final int type;
    final GroupConvListFragment.GroupDialog groupDialog;

    GroupConvListFragment$GroupDialog$QuoteClick(GroupConvListFragment.GroupDialog groupDialog, DialogFragment dialogFragment, int i) {
        this.groupDialog = groupDialog;
        this.dialog = dialogFragment;
        this.type = i;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
        Log.d(GroupConvListFragment.TAG, "onQuoted Message:" + this.type + " " + groupDialog.fragment.mCaptionHelper);
        groupDialog.fragment.mBottomBar.setQuote(groupDialog.mMsg);
        groupDialog.fragment.setAttachedData(7, "");
        groupDialog.fragment.mMsgHelper = groupDialog.mMsg;
    }
}
