package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Result of blocking by NIC; it reaches the fragment through the listener's dialog.
 */
class BlockCallback implements Callback {
    final NicActionListener nicActionListener;

    BlockCallback(final NicActionListener _nicActionListener) {
        nicActionListener = _nicActionListener;
    }
    @Override
    public void onSuccess() {
        Log.d(BlacklistFragment.TAG, "success block");
        // Goes through refreshData, so the reload is skipped unless Bradera is started.
        nicActionListener.blockDialog.fragment.refreshData();
    }

    @Override
    public void onError() {
        Log.d(BlacklistFragment.TAG, "error");
    }
}
