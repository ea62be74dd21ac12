/*
 * Invites the sender of the selected group message to a conference. On click it dismisses the
 * dialog, builds a Group holding the current group's id and a single member, and passes it to
 * groupInviteConference with a callback that only logs.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.bradera.model.Group;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.util.ArrayList;
import java.util.List;

class GroupConvListFragment$GroupDialog$InviteToGroupClick implements View.OnClickListener {
    final DialogFragment dialog;
    final GroupConvListFragment.GroupDialog groupDialog;

    GroupConvListFragment$GroupDialog$InviteToGroupClick(GroupConvListFragment.GroupDialog groupDialog, DialogFragment dialogFragment) {
        this.groupDialog = groupDialog;
        this.dialog = dialogFragment;
    }

    public void onClick(View v) {
        this.dialog.dismiss();


        // A new Group carrying only the id, whose member list is then set to the one user built
        // below.
        Group groupSender = new Group(groupDialog.fragment.mGroup.getGroupID());

        String text = groupDialog.mMsg.getText();
        Log.d(GroupConvListFragment.TAG, "msg text=" + text);

        // the sender id is the part of the message text before the first ':'
        String[] strId = text.split(":");
        // For the text "42:hello", split gives ["42", "hello"], so 42 becomes the member's id.
        String idSender = strId[0];
        User member1 = new User(idSender);
        List<User> lm = new ArrayList();
        lm.add(member1);

        groupSender.setMembers(lm);

        groupDialog.fragment.mBradera.groupInviteConference(groupSender, new GroupConvListFragment$GroupDialog$InviteToGroupClick$InviteConferenceCallback(this));
    }
}
