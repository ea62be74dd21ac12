/*
 * Reacts to the group-deleted callback, but only the no-argument onSuccess does anything: it shows
 * a toast and closes the host activity.
 */
package com.dornebex.fragment;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;

class GroupConvListFragment$GroupDialog$DeleteGroupActionListener$DeleteGroupAfterSaveCallback implements Callback.OnGroupDeleted {
    final GroupConvListFragment$GroupDialog$DeleteGroupActionListener actionListener;

    GroupConvListFragment$GroupDialog$DeleteGroupActionListener$DeleteGroupAfterSaveCallback(GroupConvListFragment$GroupDialog$DeleteGroupActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Left empty, so this success variant and onError give the user no feedback.
     */
    public void onSuccess(String groupId) {
    }

    /**
     * Unlike DeleteGroupCallback, this does not dismiss the action listener's dialog before
     * finishing the activity.
     */
    public void onSuccess() {
        AlbusUtils.setToastView(actionListener.groupDialog.fragment.getActivity(), actionListener.groupDialog.fragment.getString(2131625163));
        actionListener.groupDialog.fragment.getActivity().finish();
    }

    public void onError() {
    }
}
