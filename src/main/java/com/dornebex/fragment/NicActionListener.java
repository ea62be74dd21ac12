/*
 * Acts on the Yes and No buttons of the NIC dialog. Yes sends the typed text to block that user,
 * with BlockCallback reloading on success, and either button dismisses the dialog.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.dornebex.dialog.AlbusDialog;
import com.bradera.util.Log;

class NicActionListener implements AlbusDialog.OnActionClickListener {
    final BlockDialog blockDialog;
    final EditText nicInput;
    final DialogFragment dialogFragment;

    NicActionListener(final BlockDialog _blockDialog, final EditText _nicInput, final DialogFragment _dialogFragment) {
        blockDialog = _blockDialog;
        nicInput  = _nicInput;
        dialogFragment = _dialogFragment;
    }
    @Override
    public void onActionYesListener() {
        Log.d(BlacklistFragment.TAG, "dialog yes button");
        // The text is read at click time with no trimming or check, and dismissal does not wait
        // for the block result.
        blockDialog.fragment.mBradera.userBlockByNIC(nicInput.getText().toString(), new BlockCallback(this));
        dialogFragment.dismiss();
    }

    @Override
    public void onActionNoListener() {
        Log.d(BlacklistFragment.TAG, "dialog no button");
        dialogFragment.dismiss();
    }
}
