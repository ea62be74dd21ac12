package com.dornebex.activity;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;

class ChatGroupConvActivity$WallpaperDialog$CropWallpaperClick implements View.OnClickListener {
    final ChatGroupConvActivity.WallpaperDialog wallpaperDialog;
    final Context context;
    final DialogFragment dialog;

    ChatGroupConvActivity$WallpaperDialog$CropWallpaperClick(ChatGroupConvActivity.WallpaperDialog wallpaperDialog, Context context, DialogFragment dialog) {
        this.wallpaperDialog = wallpaperDialog;
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * The OK button crops a wallpaper. context must be the ChatGroupConvActivity, since it is cast
     * directly. Dismisses after the call.
     */
    public void onClick(View v) {
        ((ChatGroupConvActivity) this.context).cropWallpaper();
        this.dialog.dismiss();
    }
}
