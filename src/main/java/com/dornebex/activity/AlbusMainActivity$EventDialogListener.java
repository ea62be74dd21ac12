package com.dornebex.activity;

import android.support.v4.app.DialogFragment;

import com.dornebex.dialog.AlbusEventDialog;
import com.dornebex.util.AlbusUtils;
import com.bradera.model.EventDialogModel;
import com.bradera.util.Log;

class AlbusMainActivity$EventDialogListener implements AlbusEventDialog.OnEventDialog {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$EventDialogListener(AlbusMainActivity albusmainactivity) {
        this.mainActivity = albusmainactivity;
    }

    /**
     * Any action button closes the dialog. Only the event with id
     * com.bradera.eventdialog.open_play_store first opens the store page.
     */
    public void onButtonActionClick(DialogFragment dialog, EventDialogModel model, String value, int where) {
        Log.d(AlbusMainActivity.TAG, (new StringBuilder()).append("onButtonActionClick:").append(model.getID()).append(" ").append(model.getTitle()).toString());
        if (model.getID().equals("com.bradera.eventdialog.open_play_store")) {
            Log.d(AlbusMainActivity.TAG, ">>> GOTO PS");
            AlbusUtils.gotoBraderaPS(this.mainActivity);
        }
        dialog.dismiss();
    }

    /**
     * Reports this event's dismissal by id; the callback is null, so the outcome is not observed.
     */
    public void onDismiss(EventDialogModel model) {
        Log.d(AlbusMainActivity.TAG, (new StringBuilder()).append("onDismiss:").append(model.getID()).toString());
        this.mainActivity.mBradera.eventDialogDismissEvent(null, model.getID());
    }
}
