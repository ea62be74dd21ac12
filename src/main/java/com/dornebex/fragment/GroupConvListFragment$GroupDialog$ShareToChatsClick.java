/*
 * Shares the selected fizzlink message into chats. It converts the message with
 * Fizzlink.formatFromMessageOnGroup and opens SendsToActivity on the fizzlink-share page with that
 * JSON, the slink and the sender id. The extras match ShareButtonListener's share-to-friend path,
 * except that the text comes from this formatter instead of getJSONText.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.activity.SendsToActivity;
import com.dornebex.util.AlbusModelObject;
import com.bradera.model.Fizzlink;
import com.bradera.util.Log;

class GroupConvListFragment$GroupDialog$ShareToChatsClick implements View.OnClickListener {
    final DialogFragment dialog;
    final GroupConvListFragment.GroupDialog groupDialog;

    GroupConvListFragment$GroupDialog$ShareToChatsClick(GroupConvListFragment.GroupDialog groupDialog, DialogFragment dialogFragment) {
        this.groupDialog = groupDialog;
        this.dialog = dialogFragment;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
        String msgJson = Fizzlink.formatFromMessageOnGroup(groupDialog.mMsg);
        // A null result means the message could not be formatted; because the dialog is already
        // dismissed, the click ends with only the error log.
        if (msgJson == null) {
            Log.e(GroupConvListFragment.TAG, "ERROR: invalid fizzlink message");
            return;
        }
        Log.d(GroupConvListFragment.TAG, "!!!!!!!!! groupConvList, share_to_friend Fizzlink message is:" + groupDialog.mMsg.getSlink() + " " + msgJson);
        Intent intent = new Intent(groupDialog.fragment.getActivity(), SendsToActivity.class);
        intent.putExtra("page", AlbusModelObject.PAGE_SHARE_FIZZLINK);
        intent.putExtra("identity", 51);
        intent.putExtra("android.intent.extra.TEXT", msgJson);
        intent.putExtra("slink", true);
        intent.putExtra("slinkuri", groupDialog.mMsg.getSlink());
        intent.putExtra("id", groupDialog.mMsg.getSender().getId());
        groupDialog.fragment.startActivity(intent);
    }
}
