/*
 * Routes each attachment action from the chat bar to the profile activity. Camera and gallery
 * launch system apps, contact and fizzlink open a selection page, a photo opens a dialog, stickers
 * are staged or sent, and a voice recording uploads at once as a comment on the current status.
 * Started activities report back to the activity under the request codes passed here (4, 5, 9,
 * 207), which is how their results are told apart. Several actions are left as empty no-ops.
 */
package com.dornebex.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.dialog.DialogUI;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.MPermsManager;
import com.dornebex.view.ChatsBottomBarView;
import com.dornebex.util.AlbusModelObject;
import com.bradera.sticker.StickerDataInstall;
import com.bradera.util.Log;

class ProfileFriendActivity$AttachmentClickListener
        implements ChatsBottomBarView.onAttachmentClickListener
{

    ProfileFriendActivity$AttachmentClickListener(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void onCameraAttachmentClicked(boolean hasPermission)
    {
        if (hasPermission)
        {
            // The URI is kept on the activity so the file location outlives this call; with the
            // "output" extra the camera saves the image to that URI.
            profileActivity.mFileUriHelper = profileActivity.getOutputMediaFileUri();
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", profileActivity.mFileUriHelper);
            profileActivity.startActivityForResult(intent,4);
        } else {
            // Without camera permission nothing is launched, so the camera action must be
            // triggered again after permission is granted. The request uses code 102, the same
            // code as the audio permission request below.
            MPermsManager.requestPerm( profileActivity, "android.permission.CAMERA", 102);
        }
    }

    public void onCancelAttachClick() {
    }
    public void onCancelAttachmentClicked()
    {
        // Resets the attached data to type 1 with an empty string, the same reset used after a
        // send.
        profileActivity.setAttachedData(0x1,"");


    }

    public void onContactPIN()
    {
        // Passes the status owner id and the status sequence under the keys "id" and "sequence";
        // request code 9 marks the result.
        Intent intent = new Intent( profileActivity, CustomActionBarPageActivity.class);
        intent.putExtra("page", AlbusModelObject.PAGE_SELECT_CONTACT);
        intent.putExtra("identity", 35);
        intent.putExtra("id", profileActivity.mId);
        intent.putExtra("sequence", profileActivity.mStatusSeq);
        profileActivity.startActivityForResult(intent, 9);
    }


    public void onDebugMessage(String message)
    {
    }


    public void onFileAttachmentClicked()
    {

    }

    public void onFizzlinkAttachmentClicked()
    {
        Intent intent = new Intent(profileActivity, CustomActionBarPageActivity.class);
        intent.putExtra("page", AlbusModelObject.PAGE_SELECT_FIZZLINK);
        intent.putExtra("identity", 33);
        intent.putExtra("id", profileActivity.mId);
        // This page takes the sequence under "status_seq", not "sequence" as the contact page
        // does.
        intent.putExtra("status_seq", profileActivity.mStatusSeq);
        profileActivity.startActivityForResult(intent, 207);
    }

    public void onGalleryAttachmentClicked() {
        Intent intent = new Intent( "android.intent.action.GET_CONTENT").setType("image/*");
        try {
            // If no app handles GET_CONTENT for images, startActivityForResult throws
            // ActivityNotFoundException and a toast is shown instead.
            profileActivity.startActivityForResult(intent,5);
            return;
        } catch (ActivityNotFoundException e) {
            AlbusUtils.setToastView( profileActivity, profileActivity.getString(2131624459));
        }

    }

    public void onLocationClicked() {

    }
    public void onLocationRetrieved(String location)
    {

    }

    public void onMusicAttachmentClicked()
    {

    }

    public void onPhotoAttachmentClicked(Uri uri)
    {
        // The photo is not sent here. Dialog 36 is shown for the comment page, and the URI is kept
        // in mFileUriHelper.
        Bundle bundle = new Bundle();
        bundle.putInt("dialog", 36);
        bundle.putInt("page", AlbusModelObject.PAGE_COMMENT);
        AlbusDialogInterface dialogInterface = new DialogUI().getDialogInterface();
        AlbusDialog.showDialog(36, dialogInterface, profileActivity, bundle, profileActivity.getSupportFragmentManager());
        profileActivity.mFileUriHelper = uri;
    }

    public void onSendBlitz()
    {

    }

    public void onStickerLongClick(String sticker, StickerDataInstall stickerInstall)
    {

        // A long press only stages the sticker. It is shown in the attach panel, added to the
        // recent list, and set as attached data of type 9.
        profileActivity.mChatBar.setStickerAttachPanel(sticker);
        profileActivity.mChatBar.addToRecentSticker(stickerInstall);
        profileActivity.setAttachedData(0x9,sticker);

    }
    public void onStickerSend(String sticker, StickerDataInstall stickerInstall)
    {
        profileActivity.mChatBar.setStickerAttachPanel(sticker);
        profileActivity.mChatBar.addToRecentSticker(stickerInstall);
        // Sets the message type to 9 directly, not through setAttachedData, then sends the sticker
        // right away.
        profileActivity.mCurrentMessageType = 9;
        Log.d(ProfileFriendActivity.TAG,"farukClick stickerReceive = "+sticker);
        profileActivity.sendNewStickerMessage(sticker);

    }

    public void onVideoAttachmentClicked() {

    }

    public void onVoiceAttachmentClicked(boolean hasPermission, String filePath)
    {
        Log.d(ProfileFriendActivity.TAG, "... onVoiceAttachmentClicked:" + hasPermission + " " + filePath);
        // Uploads only when permission is granted and a recording path exists; otherwise
        // RECORD_AUDIO is requested with code 102. filePath must be non-null, since isEmpty is
        // called on it whenever permission is granted.
        if ((hasPermission) && (!filePath.isEmpty())) {
            // Sends an empty text with type "voice" and the file path; on success the callback
            // refreshes the comments and resets the attachment.
            profileActivity.mBradera.sendAttachedComment(profileActivity.mId, "",
                    profileActivity.mStatusSeq,
                    "voice",
                    filePath,
                    profileActivity, new ProfileFriendActivity$AttachmentClickListener$SendVoiceCommentCallback(this));

            return;

        }MPermsManager.requestPerm( profileActivity, "android.permission.RECORD_AUDIO", 102);


    }

    final ProfileFriendActivity profileActivity;
}
