/*
 * Listener for a file copied from the picker. It clears the attachment while the file is prepared,
 * then attaches the result as data kind 4 if the size check passes.
 */
package com.dornebex.fragment;

import android.net.Uri;

import com.dornebex.util.AlbusUtils;
import com.dornebex.util.ManageFileFromPicker;

class ChatConvListFragment$PickedFileManaged implements ManageFileFromPicker.ManageFileFromPickerLsitener {
    final ChatConvListFragment fragment;

    ChatConvListFragment$PickedFileManaged(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The attachment is cleared as kind 4 with an empty path before the file is ready.
     */
    public void onManagePreparation() {
        this.fragment.mBottomBar.setAttachFile("");
        this.fragment.setAttachedData(4, "");
    }

    public void onManageDone(Uri uri) {
        if (uri == null) return;
        String path = uri.getPath();
        // When fileSizeExceedCheck returns false at limit 512000, the size dialog is shown and
        // nothing is attached. This leaves the empty attachment set in onManagePreparation.
        if (!AlbusUtils.fileSizeExceedCheck(path, 512000L)) {
            this.fragment.showExceedLimitFileSizeDialog();
        } else {
            this.fragment.mBottomBar.setAttachFile(path);
            this.fragment.setAttachedData(4, path);
        }

    }
}
