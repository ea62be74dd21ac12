/*
 * Button handler that dismisses the dialog, passes the dialog's mFilePath to
 * launchFizzlinkActivity, then finishes the host activity.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

class ChatConvListFragment$shareViaDialog$LaunchFizzlinkClick
    implements View.OnClickListener
{

    final ChatConvListFragment.shareViaDialog shareViaDialog;
    final DialogFragment fragment;

    public void onClick(View view)
    {
        fragment.dismiss();
        shareViaDialog.launchFizzlinkActivity(shareViaDialog.mFilePath);
        // finish() runs only after launchFizzlinkActivity returns, so the launch is requested
        // before this screen closes.
        shareViaDialog.chatFragment.getActivity().finish();
    }

    ChatConvListFragment$shareViaDialog$LaunchFizzlinkClick(ChatConvListFragment.shareViaDialog shareviadialog, DialogFragment dialogfragment)
    {
        shareViaDialog = shareviadialog;
        fragment = dialogfragment;
    }
}
