package com.dornebex.activity;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.bradera.media.CatfishPhotoStorage;
import com.bradera.service.CatfishService;

import java.io.File;

class ChatGroupConvActivity$WallpaperDialog$ResetWallpaperClick implements View.OnClickListener {
    final ChatGroupConvActivity.WallpaperDialog wallpaperDialog;
    final Context context;
    final DialogFragment dialog;

    ChatGroupConvActivity$WallpaperDialog$ResetWallpaperClick(ChatGroupConvActivity.WallpaperDialog wallpaperDialog, Context context, DialogFragment dialog) {
        this.wallpaperDialog = wallpaperDialog;
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * Deletes this user's wallpaper file, named wp plus the user PIN, then calls setWallpaper. The
     * delete result is ignored, so a missing file still resets.
     */
    public void onClick(View v) {
        File f = new File(CatfishPhotoStorage.getThemesStorageDir(this.context) + "/wp" + CatfishService.getUserPIN() + ".jpg");
        f.delete();
        ((ChatGroupConvActivity) this.context).setWallpaper();
        this.dialog.dismiss();
    }
}
