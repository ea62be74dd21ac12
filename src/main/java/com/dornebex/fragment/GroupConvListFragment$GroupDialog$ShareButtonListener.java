/*
 * Answers the group dialog's share buttons, of which only two act. Each of these dismisses the
 * dialog and opens SendsToActivity with identity 51, the message JSON from getJSONText, and the
 * slink flag and URI. The to-friend path also passes the sender id and starts the activity without
 * waiting for a result, while the to-pool path opens the group selection page and waits for a
 * result under request code 27. The status and external-app buttons do nothing here.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.dornebex.activity.SendsToActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.util.AlbusModelObject;

class GroupConvListFragment$GroupDialog$ShareButtonListener implements AlbusDialog.OnShareButtonListener {
    final DialogFragment dialog;
    final GroupConvListFragment.GroupDialog groupDialog;

    GroupConvListFragment$GroupDialog$ShareButtonListener(GroupConvListFragment.GroupDialog groupDialog, DialogFragment dialogFragment) {
        this.groupDialog = groupDialog;
        this.dialog = dialogFragment;
    }

    public void onShareToFriendClicked() {
        this.dialog.dismiss();
        Intent addContact = new Intent(groupDialog.fragment.getActivity(), SendsToActivity.class);
        addContact.putExtra("page", AlbusModelObject.PAGE_SHARE_FIZZLINK);
        addContact.putExtra("identity", 51);
        addContact.putExtra("android.intent.extra.TEXT", groupDialog.getJSONText(groupDialog.mMsg));
        addContact.putExtra("slink", true);
        addContact.putExtra("slinkuri", groupDialog.mMsg.getSlink());
        addContact.putExtra("id", groupDialog.mMsg.getSender().getId());
        groupDialog.fragment.startActivity(addContact);
    }

    /**
     * Empty, so choosing this button leaves the dialog open and does nothing.
     */
    public void onShareToMyStatusClicked() {
    }

    public void onShareExternalAppsClicked() {
    }

    public void onShareToPoolClicked() {
        this.dialog.dismiss();
        Intent addContact = new Intent(groupDialog.fragment.getActivity(), SendsToActivity.class);
        addContact.putExtra("page", AlbusModelObject.PAGE_SELECT_GROUP);
        addContact.putExtra("identity", 51);
        addContact.putExtra("android.intent.extra.TEXT", groupDialog.getJSONText(groupDialog.mMsg));
        addContact.putExtra("slink", true);
        addContact.putExtra("slinkuri", groupDialog.mMsg.getSlink());
        groupDialog.fragment.startActivityForResult(addContact, 27);
    }
}
