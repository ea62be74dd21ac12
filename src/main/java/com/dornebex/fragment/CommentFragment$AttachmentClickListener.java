/*
 * Handles the comment bottom bar's attachment actions for one CommentFragment. Contact select
 * (request 9), camera (request 4) and link select (request 207) start other screens for a result,
 * which returns to the fragment under those codes. Voice, stickers and cancel change the
 * attachment state at once through the bottom bar and setAttachedData. Photo and video show
 * dialogs. Several callbacks have empty bodies and do nothing.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.gallery.GalleryActivity;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.view.ChatsBottomBarView;
import com.bradera.sticker.StickerDataInstall;

class CommentFragment$AttachmentClickListener implements ChatsBottomBarView.onAttachmentClickListener {
    final CommentFragment fragment;

    CommentFragment$AttachmentClickListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onContactPIN() {
        Intent sendIntent = new Intent(fragment.getActivity(), CustomActionBarPageActivity.class);
        sendIntent.putExtra("page", AlbusModelObject.PAGE_SELECT_CONTACT);
        // Contact select passes mId as "id" with identity 35. Gallery and link select pass
        // mReceiverId with identity 33.
        sendIntent.putExtra("identity", 35);
        sendIntent.putExtra("id", fragment.mId);
        sendIntent.putExtra("sequence", fragment.mStatusSequence);
        fragment.startActivityForResult(sendIntent, 9);
    }

    @Override
    public void onCameraAttachmentClicked(boolean isOn) {
        // The output URI is stored on the fragment before the capture app starts, so the image's
        // location is still known when the result for request 4 arrives. The "output" extra tells
        // the capture app where to write the image.
        fragment.mFileUriHelper = fragment.getOutputMediaFileUri();
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", fragment.mFileUriHelper);
        fragment.startActivityForResult(intent, 4);
    }

    @Override
    public void onVoiceAttachmentClicked(boolean isOn, String voicePath) {
        // The voice clip is sent at once with empty text; the outcome is reported to
        // CommentFragment$AttachmentClickListener$SendVoiceCommentCallback.
        fragment.mBradera.sendAttachedComment(fragment.mReceiverId, "", fragment.mStatusSequence, "voice", voicePath, fragment.getActivity(), new CommentFragment$AttachmentClickListener$SendVoiceCommentCallback(this));
    }

    @Override
    public void onVideoAttachmentClicked() {
        Bundle bundle = new Bundle();
        bundle.putInt("dialog", 37);
        // Dialog 37 reports back through a VideoClickedDialog bound to this fragment.
        AlbusDialog.showDialog(37, new CommentFragment.VideoClickedDialog(fragment),
                fragment.getActivity(), bundle, fragment.getActivity().getSupportFragmentManager());
    }

    @Override
    public void onPhotoAttachmentClicked(Uri uri) {
        Bundle bundle = new Bundle();
        bundle.putInt("dialog", 36);
        bundle.putInt("page", AlbusModelObject.PAGE_COMMENT);
        // The dialog's callbacks come from a new DialogUI rather than from the fragment. The
        // fragment keeps only the picked URI, stored after the dialog is shown.
        AlbusDialog.showDialog(36, new DialogUI().getDialogInterface(), fragment.getActivity(),
                bundle, fragment.getActivity().getSupportFragmentManager());
        fragment.mFileUriHelper = uri;
    }

    @Override
    public void onStickerSend(String stickerName, StickerDataInstall sticker) {
        // A sent sticker is shown in the panel, added to the recent list and attached as kind 9,
        // with its name as the data. A long click only adds the sticker to recents and attaches
        // nothing.
        fragment.mBottomBar.setStickerAttachPanel(stickerName);
        fragment.mBottomBar.addToRecentSticker(sticker);
        fragment.setAttachedData(9, stickerName);
    }

    @Override
    public void onStickerLongClick(String s, StickerDataInstall sticker) {
        fragment.mBottomBar.addToRecentSticker(sticker);
    }

    @Override
    public void onLocationClicked() {

    }

    @Override
    public void onMusicAttachmentClicked() {
    }

    @Override
    public void onLocationRetrieved(String data) {

    }

    @Override
    public void onFileAttachmentClicked() {

    }

    @Override
    public void onGalleryAttachmentClicked() {
        Intent galleryIntent = new Intent(fragment.getActivity(), GalleryActivity.class);
        galleryIntent.putExtra("page", AlbusModelObject.PAGE_COMMENT);
        galleryIntent.putExtra("identity", 33);
        galleryIntent.putExtra("PAGE_FROM", AlbusModelObject.PAGE_COMMENT);
        galleryIntent.putExtra("id", fragment.mReceiverId);
        // The gallery is started with startActivity, not for a result, so no result returns to
        // this fragment.
        fragment.startActivity(galleryIntent);

    }

    @Override
    public void onFizzlinkAttachmentClicked() {
        Intent sendIntent = new Intent(fragment.getActivity(), CustomActionBarPageActivity.class);
        sendIntent.putExtra("page", AlbusModelObject.PAGE_SELECT_FIZZLINK);
        sendIntent.putExtra("identity", 33);
        sendIntent.putExtra("id", fragment.mReceiverId);
        sendIntent.putExtra("status_seq", fragment.mStatusSequence);
        // The result of link selection comes back under request code 207, with the status sequence
        // passed as "status_seq".
        fragment.startActivityForResult(sendIntent, 207);

    }

    @Override
    public void onSendBlitz() {

    }

    @Override
    public void onCancelAttachClick() {

    }

    @Override
    public void onCancelAttachmentClicked() {
        // Cancel resets the attachment to kind 1 with empty data. onCancelAttachClick above is a
        // separate callback and does nothing.
        fragment.setAttachedData(1,"");
    }

    @Override
    public void onDebugMessage(String message) {

    }
}
