/*
 * Click handler in the share dialog that closes the dialog, passes the dialog's mFilePath to its
 * launchFizzlinkActivity, and then finishes the activity hosting the list fragment.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

class GroupConvListFragment$shareViaDialog$LaunchFizzlinkClick implements View.OnClickListener {
    final DialogFragment dialogFragment;
    final GroupConvListFragment.shareViaDialog shareDialog;

    GroupConvListFragment$shareViaDialog$LaunchFizzlinkClick(final GroupConvListFragment.shareViaDialog shareDialog, final DialogFragment dialogFragment) {
        this.shareDialog = shareDialog;
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(final View view) {
        this.dialogFragment.dismiss();
        this.shareDialog.launchFizzlinkActivity(this.shareDialog.mFilePath);
        // The host is finished after the launch call, so leaving the launched screen does not show
        // this list again.
        this.shareDialog.listFragment.getActivity().finish();
    }
}
