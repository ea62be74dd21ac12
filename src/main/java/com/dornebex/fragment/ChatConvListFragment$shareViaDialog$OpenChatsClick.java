/*
 * Holds the shareViaDialog and the DialogFragment to dismiss; onClick reaches the host activity
 * through shareViaDialog.chatFragment both to start the main activity and to finish itself.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.activity.AlbusMainActivity;

/**
 * Button handler for error case 4: dismisses the dialog, opens the main screen's chats page, then
 * finishes the hosting activity.
 */
class ChatConvListFragment$shareViaDialog$OpenChatsClick
    implements View.OnClickListener
{

    final ChatConvListFragment.shareViaDialog shareViaDialog;
    final DialogFragment fragment;

    public void onClick(View view)
    {
        fragment.dismiss();
        Intent i = new Intent(shareViaDialog.chatFragment.getActivity(), AlbusMainActivity.class);
        // setFlags replaces any flags already on the intent with this raw bitmask.
        i.setFlags(0x14008000);
        i.putExtra("page", 1);
        shareViaDialog.chatFragment.getActivity().startActivity(i);
        // Finishing comes after startActivity, so the main screen is requested before this
        // activity closes.
        shareViaDialog.chatFragment.getActivity().finish();
    }

    ChatConvListFragment$shareViaDialog$OpenChatsClick(ChatConvListFragment.shareViaDialog shareviadialog, DialogFragment dialogfragment)
    {
        shareViaDialog = shareviadialog;
        fragment = dialogfragment;
    }
}
