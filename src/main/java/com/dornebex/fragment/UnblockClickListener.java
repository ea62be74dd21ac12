/*
 * Handles OK in the unblock confirmation. It closes the dialog first and then asks the fragment to
 * unblock the friend id captured when the dialog was built.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

class UnblockClickListener implements View.OnClickListener {
    final BlockDialog blockDialog;
    final DialogFragment dialogFragment;
    final String friendId;

    UnblockClickListener(final BlockDialog _blockDialog, final DialogFragment _dialogFragment, final String _friendId) {
        blockDialog = _blockDialog;
        dialogFragment = _dialogFragment;
        friendId = _friendId;
    }

    @Override
    public void onClick(View v) {
        dialogFragment.dismiss();
        blockDialog.fragment.unblock(friendId);
    }
}
