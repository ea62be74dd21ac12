package com.dornebex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.bradera.util.Log;
import com.bradera.util.Utils;

/**
 * Wires the listeners of CommentFragment's video dialogs, chosen by dialog id.
 */
class CommentFragment$VideoClickedDialog implements AlbusDialogInterface
{
    final CommentFragment commentFragment;

    CommentFragment$VideoClickedDialog(CommentFragment fragment)
    {
        commentFragment = fragment;
    }

    @Override
    public void onShowDialog(int dialogId, DialogFragment dialog, View v,
                             Bundle aBundle) {

        Log.d(CommentFragment.TAG, "onShowDialog: "+dialogId);

        // Id 37 gets the attach-item listener. Id 52 gets the ChatGroupConvActivity chooser.
        switch(dialogId){

            case 37:

                AlbusDialog.setOnAttachItemClicked(new CommentFragment$VideoClickedDialog$1(this));

                break;
            case 52:

                AlbusDialog.setOnChooserVideoResolutionClicked(new CommentFragment$VideoClickedDialog$2(this));

                break;

        }

    }

    @Override
    public void onCreateDialog(int dialogId, DialogFragment dialog, View v,
                               Bundle aBundle, Context context) {
        Log.d(CommentFragment.TAG, "onCreateDialog: "+dialogId);

        // setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1). Versions from there up to
        // KitKat are forced to LTR, and KitKat and later follow the locale.
        if (Utils.hasKitKat()) {
            v.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else if (Utils.hasJellyBeanMR1()) {
            v.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // Dialog 52 also gets a chooser here, one that casts to CommentActivity. Both callbacks
        // register a chooser for the same id.
        switch(dialogId){
            case 52:

                AlbusDialog.setOnChooserVideoResolutionClicked(new CommentFragment$VideoClickedDialog$3(this));

                break;

        }
    }

    @Override
    public void onCancelDialog(int dialogId, DialogInterface dialog,
                               Context context) {
    }

    @Override
    public void onDismissDialog(int dialogId, DialogFragment dialog, View v,
                                Bundle aBundle) {
    }

}
