/*
 * Handles the two choices of the update dialog, casting the adapter's Context to
 * AlbusMainActivity. The chat choice opens a status's comments when the action ordinal is a status
 * update, and otherwise opens a chat whose bundle carries the name. The profile choice opens the
 * profile for the id.
 */
package com.dornebex.adapter;

import android.os.Bundle;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.dialog.AlbusDialog;
import com.bradera.service.CatfishService;

class UpdatesClickedDialogListener implements AlbusDialog.OnUpdatesClickedListener {

    final UpdatesClickedDialog dialog;

    /**
     * The "id" value from the dialog bundle, which is the update's user id.
     */
    final String pin;
    final int action;
    final String name;

    UpdatesClickedDialogListener(final UpdatesClickedDialog dialog, final String pin, final int action, final String name) {
        this.dialog = dialog;
        this.pin = pin;
        this.action = action;
        this.name = name;
    }

    @Override
    public void onGoChatClicked() {
        if ( (action == CatfishService.UpdateRecent.STATUSUPDT.ordinal() || action == CatfishService.UpdateRecent.SELFSTATUSUPDT.ordinal()) ) {
            ((AlbusMainActivity)dialog.adapter.mContext).goToComment(pin, 0, false);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            ((AlbusMainActivity) dialog.adapter.mContext).goToChat(0, pin, bundle);
        }
    }

    @Override
    public void onGoProfileClicked() {
        ((AlbusMainActivity)dialog.adapter.mContext).goToProfile(pin);
    }
}
