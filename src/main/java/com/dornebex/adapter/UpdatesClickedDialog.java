/*
 * Connects the update dialog to its actions. When AlbusDialog creates the dialog, onCreateDialog
 * reads the "id", "name" and "type" values that the adapter's showItemUpdateDialog put in the
 * bundle and registers an UpdatesClickedDialogListener built from them. The show, dismiss and
 * cancel callbacks do nothing.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;

class UpdatesClickedDialog implements AlbusDialogInterface {

    /**
     * Kept so the listener can reach the adapter's Context.
     */
    final RecyclerUpdatesAdapter adapter;

    UpdatesClickedDialog(final RecyclerUpdatesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCreateDialog(final int type, final DialogFragment dialogFragment, final View root, final Bundle args, final Context context) {
        final String id = args.getString("id");
        final String name = args.getString("name");
        final int action = args.getInt("type");

        AlbusDialog.setOnUpdatesItemClicked(new UpdatesClickedDialogListener(UpdatesClickedDialog.this, id, action, name));
    }

    @Override
    public void onShowDialog(int type, DialogFragment dialogFragment, View root, Bundle args) {

    }

    @Override
    public void onDismissDialog(int type, DialogFragment dialogFragment, View root, Bundle args) {

    }

    @Override
    public void onCancelDialog(int type, DialogInterface dialog, Context context) {

    }
}
