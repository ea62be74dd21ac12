/*
 * Click handler for a button in the share dialog. It closes the dialog, opens AlbusMainActivity
 * with an int "page" extra of 2, and then finishes the activity that hosts the list fragment.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.activity.AlbusMainActivity;

class GroupConvListFragment$shareViaDialog$BackToMainClick implements View.OnClickListener {
    final DialogFragment dialogFragment;
    final GroupConvListFragment.shareViaDialog shareDialog;

    GroupConvListFragment$shareViaDialog$BackToMainClick(final GroupConvListFragment.shareViaDialog shareDialog, final DialogFragment dialogFragment) {
        this.shareDialog = shareDialog;
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(final View view) {
        this.dialogFragment.dismiss();
        final Intent intent = new Intent(this.shareDialog.listFragment.getActivity(), AlbusMainActivity.class);
        intent.setFlags(335577088);
        intent.putExtra("page", 2);
        this.shareDialog.listFragment.startActivity(intent);
        // The host activity is finished only after the new activity is started, so Back from the
        // main screen does not return to this list.
        this.shareDialog.listFragment.getActivity().finish();
    }
}
