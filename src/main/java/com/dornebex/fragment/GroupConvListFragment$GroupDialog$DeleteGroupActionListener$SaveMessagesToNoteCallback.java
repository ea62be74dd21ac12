/*
 * Receives the fetched group messages and writes them out with
 * WriteMsgToExternalStorage.generateNote, then shows that call's return value as a toast. The
 * success and error events are ignored.
 */
package com.dornebex.fragment;

import com.dornebex.util.AlbusUtils;
import com.dornebex.util.WriteMsgToExternalStorage;
import com.bradera.base.Callback;

import java.util.List;

class GroupConvListFragment$GroupDialog$DeleteGroupActionListener$SaveMessagesToNoteCallback implements Callback.FetchGroupMessagesCallback {
    final GroupConvListFragment$GroupDialog$DeleteGroupActionListener actionListener;

    GroupConvListFragment$GroupDialog$DeleteGroupActionListener$SaveMessagesToNoteCallback(GroupConvListFragment$GroupDialog$DeleteGroupActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void onData(List messages) {
        // The note name is "Message_Group_" plus the group name, so a group named "Team" gives
        // "Message_Group_Team"; the group name is also passed again as its own argument.
        AlbusUtils.setToastView(actionListener.groupDialog.fragment.getActivity(), WriteMsgToExternalStorage.generateNote(actionListener.groupDialog.fragment.getActivity(), "Message_Group_" + actionListener.groupDialog.mGroupName, messages, actionListener.groupDialog.mGroupName, true));
    }

    public void onSuccess() {
    }

    public void onError() {
    }
}
