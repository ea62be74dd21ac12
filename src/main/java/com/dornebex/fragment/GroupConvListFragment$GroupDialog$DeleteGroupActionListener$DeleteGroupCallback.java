/*
 * Reacts to the group-deleted callback from the no-argument onSuccess: it dismisses the action
 * listener's dialog, shows a toast and finishes the host activity.
 */
package com.dornebex.fragment;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;

class GroupConvListFragment$GroupDialog$DeleteGroupActionListener$DeleteGroupCallback implements Callback.OnGroupDeleted {
    final GroupConvListFragment$GroupDialog$DeleteGroupActionListener actionListener;

    GroupConvListFragment$GroupDialog$DeleteGroupActionListener$DeleteGroupCallback(GroupConvListFragment$GroupDialog$DeleteGroupActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void onSuccess(String groupId) {
    }

    public void onSuccess() {
        // Dismissing first closes the dialog before finish() tears down the activity that hosts
        // it.
        actionListener.dialog.dismiss();
        AlbusUtils.setToastView(actionListener.groupDialog.fragment.getActivity(), actionListener.groupDialog.fragment.getString(2131625163));
        actionListener.groupDialog.fragment.getActivity().finish();
    }

    public void onError() {
    }
}
