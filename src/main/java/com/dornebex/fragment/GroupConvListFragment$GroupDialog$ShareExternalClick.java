/*
 * Shares the selected message with outside apps. A message that isFizzlinkType accepts goes out
 * through shareFizzlinkToExternal using its slink; any other message goes through shareExternal
 * with the attachment path and its data type.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.share.ShareExternal;

class GroupConvListFragment$GroupDialog$ShareExternalClick implements View.OnClickListener {
    final DialogFragment dialog;
    final GroupConvListFragment.GroupDialog groupDialog;

    GroupConvListFragment$GroupDialog$ShareExternalClick(GroupConvListFragment.GroupDialog groupDialog, DialogFragment dialogFragment) {
        this.groupDialog = groupDialog;
        this.dialog = dialogFragment;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
        String attachUrl = ShareExternal.getFilePathFromMessage(groupDialog.mMsg);
        // Stays 0 when the message's attachment path is null or empty; otherwise getDataType
        // derives it from the path.
        int dataType = 0;
        if (!(attachUrl == null || attachUrl.isEmpty())) {
            dataType = ShareExternal.getDataType(attachUrl);
        }
        if (groupDialog.isFizzlinkType(groupDialog.mMsg)) {
            ShareExternal.shareFizzlinkToExternal(groupDialog.mMsg.getSlink(), groupDialog.fragment.getActivity(), groupDialog.fragment.mBradera);
        } else {
            ShareExternal.shareExternal(dataType, attachUrl, groupDialog.fragment.getActivity());
        }
    }
}
