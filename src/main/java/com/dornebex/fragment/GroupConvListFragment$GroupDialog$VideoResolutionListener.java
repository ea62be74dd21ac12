/*
 * Receives the low or high video resolution choice from an AlbusDialog chooser; both callbacks are
 * empty, so either choice has no effect.
 */
package com.dornebex.fragment;

import com.dornebex.dialog.AlbusDialog;

class GroupConvListFragment$GroupDialog$VideoResolutionListener implements AlbusDialog.OnChooserVideoResolutionListener {
    final GroupConvListFragment.GroupDialog groupDialog;

    GroupConvListFragment$GroupDialog$VideoResolutionListener(GroupConvListFragment.GroupDialog groupDialog) {
        this.groupDialog = groupDialog;
    }

    public void onVideoLowResolution() {
    }

    public void onVideoHighResolution() {
    }
}
