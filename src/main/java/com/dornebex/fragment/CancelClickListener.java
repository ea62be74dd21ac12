/*
 * Dismisses the dialog it was given, taking no other action, when the cancel control is clicked.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final BlockDialog blockDialog;
    final DialogFragment dialogFragment;

    CancelClickListener(final BlockDialog _blockDialog, final DialogFragment _dialogFragment) {
        blockDialog = _blockDialog;
        dialogFragment = _dialogFragment;
    }
    @Override
    public void onClick(View v) {
        dialogFragment.dismiss();
    }
}
