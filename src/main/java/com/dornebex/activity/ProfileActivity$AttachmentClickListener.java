/*
 * Forwards each attachment action of the profile's comment chat bar to the owning ProfileActivity.
 * Stickers set the panel and the pending data, photo and video open album dialogs, and gallery,
 * camera, contact and link picking start activities for result. Voice sends a comment at once. The
 * preferences taken at construction supply the status sequence stored under "userstatus_seq",
 * defaulting to 0. Results of the started activities return to the activity under the request
 * codes used here, and several callbacks are left empty.
 */
package com.dornebex.activity;

import com.dornebex.R;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.MPermsManager;
import com.dornebex.view.ChatsBottomBarView;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.sticker.StickerDataInstall;
import com.bradera.util.Log;

class ProfileActivity$AttachmentClickListener implements ChatsBottomBarView.onAttachmentClickListener {
    final ProfileActivity activity;
    final CatfishPreferences mPrefs;

    ProfileActivity$AttachmentClickListener(ProfileActivity activity) {
        this.activity = activity;
        this.mPrefs = CatfishService.getCatfishPreferences();
    }

    /**
     * A long click only stores the sticker as pending data of type 9, so it is sent later by the
     * send button rather than here.
     */
    public void onStickerLongClick(String idSticker, StickerDataInstall subset) {
        this.activity.mChatBar.setStickerAttachPanel(idSticker);
        this.activity.mChatBar.addToRecentSticker(subset);
        this.activity.setAttachedData(9, idSticker);
    }

    /**
     * Unlike a long click, this sends at once; type 9 is set first so the activity sees the
     * sticker type during the send.
     */
    public void onStickerSend(String idSticker, StickerDataInstall subset) {
        this.activity.mChatBar.setStickerAttachPanel(idSticker);
        this.activity.mCurrentMessageType = 9;
        Log.d(ProfileActivity.TAG, "devClick stickerReceive = " + idSticker);
        this.activity.sendNewStickerMessage(idSticker);
    }

    public void onDebugMessage(String msg) {
    }

    public void onPhotoAttachmentClicked(Uri uri) {
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("dialog", 36);
        dataBundle.putInt("page", AlbusModelObject.PAGE_COMMENT);
        AlbusDialog.showDialog(36, new DialogUI().getDialogInterface(), this.activity, dataBundle, this.activity.getSupportFragmentManager());
        // The URI is kept on the activity so the handling that follows the dialog can reach the
        // chosen photo.
        this.activity.mFileUriHelper = uri;
    }

    public void onVoiceAttachmentClicked(boolean isSuccess, String audioUri) {
        Log.d(ProfileActivity.TAG, "... onVoiceAttachmentClicked:" + isSuccess + " " + audioUri);
        // When isSuccess is false, audioUri is never read. A failed recording or an empty path
        // requests the record-audio permission under code 102.
        if (isSuccess && !audioUri.isEmpty()) {
            // Sent under the user's own PIN with empty text; the callback refreshes the comments
            // on success.
            this.activity.mBradera.sendAttachedComment(CatfishService.getUserPIN(), "", this.mPrefs.getLong("userstatus_seq", 0), "voice", audioUri, this.activity, new ProfileActivity$AttachmentClickListener$SendVoiceCommentCallback(this));
        } else {
            MPermsManager.requestPerm(this.activity, "android.permission.RECORD_AUDIO", 102);
        }
    }

    public void onSendBlitz() {
    }

    public void onVideoAttachmentClicked() {
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("dialog", 37);
        AlbusDialog.showDialog(37, new ProfileActivity.VideoClickedDialog(this.activity), this.activity, dataBundle, this.activity.getSupportFragmentManager());
    }

    public void onGalleryAttachmentClicked() {
        // Asks any installed picker for an image, with request code 5 identifying the result.
        Intent intentSendFile = new Intent("android.intent.action.GET_CONTENT").setType("image/*");
        try {
            this.activity.startActivityForResult(intentSendFile, 5);
        } catch (ActivityNotFoundException e) {
            AlbusUtils.setToastView(this.activity, this.activity.getString(R.string.explorer_not_found));
        }
    }

    public void onFileAttachmentClicked() {
    }

    public void onFizzlinkAttachmentClicked() {
        Intent shareFizzlinkIntent = new Intent(this.activity, CustomActionBarPageActivity.class);
        shareFizzlinkIntent.putExtra("page", AlbusModelObject.PAGE_SELECT_FIZZLINK);
        shareFizzlinkIntent.putExtra("identity", 33);
        shareFizzlinkIntent.putExtra("id", CatfishService.getUserPIN());
        shareFizzlinkIntent.putExtra("status_seq", this.mPrefs.getLong("userstatus_seq", 0));
        this.activity.startActivityForResult(shareFizzlinkIntent, 207);
    }

    public void onLocationRetrieved(String coords) {
    }

    public void onContactPIN() {
        Intent shareproIntent = new Intent(this.activity, CustomActionBarPageActivity.class);
        shareproIntent.putExtra("page", AlbusModelObject.PAGE_SELECT_CONTACT);
        shareproIntent.putExtra("identity", 35);
        shareproIntent.putExtra("id", CatfishService.getUserPIN());
        shareproIntent.putExtra("sequence", this.mPrefs.getLong("userstatus_seq", 0));
        this.activity.startActivityForResult(shareproIntent, 9);
    }

    public void onCancelAttachmentClicked() {
        // Type 1 with empty data is the same reset that follows a completed send.
        this.activity.setAttachedData(1, "");
    }

    public void onCancelAttachClick() {
    }

    public void onLocationClicked() {
    }

    public void onMusicAttachmentClicked() {
    }

    public void onCameraAttachmentClicked(boolean isSuccess) {
        if (isSuccess) {
            // The output URI is stored on the activity before launch so the result handler for
            // code 4 can find the captured image.
            this.activity.mFileUriHelper = this.activity.getOutputMediaFileUri();
            Intent intentCapture = new Intent("android.media.action.IMAGE_CAPTURE");
            intentCapture.putExtra("output", this.activity.mFileUriHelper);
            this.activity.startActivityForResult(intentCapture, 4);
            return;
        }
        // A false isSuccess asks for the camera permission under the same code 102 used for audio.
        MPermsManager.requestPerm(this.activity, "android.permission.CAMERA", 102);
    }
}
