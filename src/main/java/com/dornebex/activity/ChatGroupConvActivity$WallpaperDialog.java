package com.dornebex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.dornebex.dialog.AlbusDialogInterface;

/**
 * Sets up the wallpaper dialog: hidden title, an OK button that crops, and a cancel-side button
 * that removes the current wallpaper.
 */
class ChatGroupConvActivity$WallpaperDialog implements AlbusDialogInterface {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$WallpaperDialog(ChatGroupConvActivity activity) {
        this.chatActivity = activity;
    }

    public void onCreateDialog(int basicdlgid, DialogFragment dlgfrag, View views, Bundle args, Context context) {
        // Only dialog id 81 is set up; other ids keep their layout defaults.
        if (basicdlgid == 81) {
            TextView title = (TextView)views.findViewById(2131297678);
            TextView okBtn = (TextView)views.findViewById(2131297585);
            TextView cancelBtn = (TextView)views.findViewById(2131297587);
            title.setVisibility(View.GONE);
            okBtn.setText(context.getResources().getText(2131624205));
            okBtn.setOnClickListener(new ChatGroupConvActivity$WallpaperDialog$1(this, context, dlgfrag));
            cancelBtn.setText(context.getResources().getText(2131624945));
            cancelBtn.setOnClickListener(new ChatGroupConvActivity$WallpaperDialog$2(this, context, dlgfrag));
        }

    }

    /**
     * Dismiss, cancel and show need no handling.
     */
    public void onDismissDialog(int basicdlgid, DialogFragment dlgfrag, View views, Bundle args) {
    }

    public void onCancelDialog(int basicdlgid, DialogInterface dialog, Context context) {
    }

    public void onShowDialog(int basicdlgid, DialogFragment dlgfrag, View views, Bundle args) {
    }
}
