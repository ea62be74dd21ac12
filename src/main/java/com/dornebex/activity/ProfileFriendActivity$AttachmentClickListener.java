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
import com.bradera.sticker.StickerDataInstall;
import com.bradera.util.Log;

/**
 * Results come back to the activity under these request codes: 4 camera, 5 gallery, 9 contact, 207
 * fizzlink.
 */
class ProfileFriendActivity$AttachmentClickListener
        implements ChatsBottomBarView.onAttachmentClickListener
{

    ProfileFriendActivity$AttachmentClickListener(ProfileFriendActivity paramProfileFriendActivity) {
        this.profileActivity = paramProfileFriendActivity;
    }

    public void onCameraAttachmentClicked(boolean paramBoolean)
    {
        // When the flag is false, CAMERA permission is requested with code 102, the same code the
        // voice path uses.
        if (paramBoolean)
        {
            // The output URI is kept in mFileUriHelper because a capture with "output" writes the
            // photo to that URI rather than returning it.
            profileActivity.mFileUriHelper = profileActivity.getOutputMediaFileUri();
            Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            localIntent.putExtra("output", profileActivity.mFileUriHelper);
            profileActivity.startActivityForResult(localIntent,4);
        } else {
            MPermsManager.requestPerm( profileActivity, "android.permission.CAMERA", 102);
        }
    }

    public void onCancelAttachClick() {
    }
    public void onCancelAttachmentClicked()
    {
        profileActivity.setAttachedData(0x1,"");


    }

    public void onContactPIN()
    {
        // The status sequence goes under the key "sequence" here, but under "status_seq" in
        // onFizzlinkAttachmentClicked.
        Intent localIntent = new Intent( profileActivity, CustomActionBarPageActivity.class);
        localIntent.putExtra("page", 35);
        localIntent.putExtra("identity", 35);
        localIntent.putExtra("id", profileActivity.mId);
        localIntent.putExtra("sequence", profileActivity.mStatusSeq);
        profileActivity.startActivityForResult(localIntent, 9);
    }


    public void onDebugMessage(String paramString)
    {
    }


    public void onFileAttachmentClicked()
    {

    }

    public void onFizzlinkAttachmentClicked()
    {
        Intent localIntent = new Intent(profileActivity, CustomActionBarPageActivity.class);
        localIntent.putExtra("page", 59);
        localIntent.putExtra("identity", 33);
        localIntent.putExtra("id", profileActivity.mId);
        localIntent.putExtra("status_seq", profileActivity.mStatusSeq);
        profileActivity.startActivityForResult(localIntent, 207);
    }

    public void onGalleryAttachmentClicked() {
        Intent localIntent = new Intent( "android.intent.action.GET_CONTENT").setType("image/*");
        // If no app handles an image GET_CONTENT, a toast is shown instead of the activity being
        // started.
        try {
            profileActivity.startActivityForResult(localIntent,5);
            return;
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            AlbusUtils.setToastView( profileActivity, profileActivity.getString(2131624459));
        }

    }

    public void onLocationClicked() {

    }
    public void onLocationRetrieved(String paramString)
    {

    }

    public void onMusicAttachmentClicked()
    {

    }

    public void onPhotoAttachmentClicked(Uri paramUri)
    {
        // Shows dialog 36 and stores the picked URI in mFileUriHelper, the same field the camera
        // path fills.
        Bundle localBundle = new Bundle();
        localBundle.putInt("dialog", 36);
        localBundle.putInt("page", 33);
        AlbusDialogInterface localAlbusDialogInterface = new DialogUI().getDialogInterface();
        AlbusDialog.showDialog(36, localAlbusDialogInterface, profileActivity, localBundle, profileActivity.getSupportFragmentManager());
        profileActivity.mFileUriHelper = paramUri;
    }

    public void onSendBlitz()
    {

    }

    /**
     * A long click only stages the sticker through setAttachedData(9, ...) and does not send it.
     */
    public void onStickerLongClick(String paramString, StickerDataInstall stickerInstall)
    {

        profileActivity.mChatBar.setStickerAttachPanel(paramString);
        profileActivity.mChatBar.addToRecentSticker(stickerInstall);
        profileActivity.setAttachedData(0x9,paramString);

    }
    /**
     * A tap sends at once. The type is set to 9 before sendNewStickerMessage is called.
     */
    public void onStickerSend(String paramString, StickerDataInstall stickerInstall)
    {
        profileActivity.mChatBar.setStickerAttachPanel(paramString);
        profileActivity.mChatBar.addToRecentSticker(stickerInstall);
        profileActivity.mCurrentMessageType = 9;
        Log.d(ProfileFriendActivity.TAG,"farukClick stickerReceive = "+paramString);
        profileActivity.sendNewStickerMessage(paramString);

    }

    public void onVideoAttachmentClicked() {

    }

    public void onVoiceAttachmentClicked(boolean paramBoolean, String paramString)
    {
        Log.d(ProfileFriendActivity.TAG, "... onVoiceAttachmentClicked:" + paramBoolean + " " + paramString);
        // A voice comment is sent only when the flag is true and the path is non-empty. Otherwise
        // RECORD_AUDIO is requested with code 102.
        if ((paramBoolean) && (!paramString.isEmpty())) {
            profileActivity.mBradera.sendAttachedComment(profileActivity.mId, "",
                    profileActivity.mStatusSeq,
                    "voice",
                    paramString,
                    profileActivity, new ProfileFriendActivity$AttachmentClickListener$SendVoiceCommentCallback(this));

            return;

        }MPermsManager.requestPerm( profileActivity, "android.permission.RECORD_AUDIO", 102);


    }

    final ProfileFriendActivity profileActivity;
}
