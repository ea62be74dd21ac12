/*
 * Handles the attachment-panel actions from the chat bottom bar for one ChatConvListFragment. It
 * keeps no state of its own: it reads and writes the fragment's fields, such as mUser, mBradera,
 * mBottomBar, mFileUriHelper and the location panel views. The picker actions start an activity
 * through the fragment's startActivityForResult, so the fragment's result handling must match each
 * request code used here. Camera, video and photo actions open an AlbusDialog. Voice, blitz and
 * sticker actions send straight away through mBradera or the fragment's own send helpers.
 */
package com.dornebex.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.MPermsManager;
import com.dornebex.view.ChatsBottomBarView;
import com.bradera.model.Message;
import com.bradera.sticker.StickerDataInstall;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.dornebex.R;
import com.dornebex.util.AlbusModelObject;

class ChatConvListFragment$AttachmentClickListener implements ChatsBottomBarView.onAttachmentClickListener {
    /**
     * Owning fragment. Every callback below works on its state and calls getActivity() on it, so
     * this listener only works while the fragment is attached.
     */
    final ChatConvListFragment fragment;

    ChatConvListFragment$AttachmentClickListener(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * With the permission granted, dialog 79 is shown and its choices go to a new ChatViewDialog
     * bound to this fragment. Without it, CAMERA is requested under code 102 and no dialog opens,
     * because nothing here retries after the grant.
     */
    public void onCameraAttachmentClicked(boolean hasPerm) {
        if (hasPerm) {
            Bundle bundle = new Bundle();
            bundle.putInt("dialog", 79);
            AlbusDialog.showDialog(79, new ChatConvListFragment.ChatViewDialog(this.fragment, null), this.fragment.getActivity(),
                    bundle, this.fragment.getActivity().getSupportFragmentManager());
        } else {
            MPermsManager.requestPerm(this.fragment.getActivity(), "android.permission.CAMERA", 102);
        }
    }

    public void onCancelAttachmentClicked() {
        // Resets the staged attachment to type 1 with empty data, using the same setter the
        // sticker paths call with type 9.
        this.fragment.setAttachedData(1, "");
    }

    public void onFileAttachmentClicked() {
        // Generic picker: any MIME type, limited to openable content so the returned URI can be
        // read as a stream.
        Intent install = new Intent("android.intent.action.GET_CONTENT");
        install.setType("*/*");
        install.addCategory("android.intent.category.OPENABLE");
        // Pick action of a vendor file manager. It is used only when the package manager resolves
        // it on this device.
        Intent intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        intent.putExtra("CONTENT_TYPE", "*/*");
        intent.addCategory("android.intent.category.DEFAULT");
        if (this.fragment.getActivity().getPackageManager().resolveActivity(intent, 0) != null) {
            Log.d(ChatConvListFragment.TAG, "... Intent Samsung");
            // When the vendor picker exists, the chooser shows it and adds the generic picker
            // through EXTRA_INITIAL_INTENTS, so both appear. Otherwise the chooser wraps only the
            // generic picker.
            intent = Intent.createChooser(intent, this.fragment.getString(R.string.attach_dialog_file));
            intent.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{install});
        } else {
            Log.d(ChatConvListFragment.TAG, "... Intent Biasa");
            intent = Intent.createChooser(install, this.fragment.getString(R.string.attach_dialog_file));
        }
        // If no activity matches, ActivityNotFoundException is caught and shown as a toast instead
        // of crashing.
        try {
            this.fragment.startActivityForResult(intent, 102);
            return;
        } catch (ActivityNotFoundException ex) {
            AlbusUtils.setToastView(this.fragment.getActivity(), this.fragment.getString(R.string.error_not_accessible));
        }
    }

    public void onFizzlinkAttachmentClicked() {
        // Opens the in-app page for choosing a fizzlink for the current chat user, passing
        // identity 1 and the user id. The choice comes back under request 207.
        Intent intent = new Intent(this.fragment.getActivity(), CustomActionBarPageActivity.class);
        intent.putExtra("page", AlbusModelObject.PAGE_SELECT_FIZZLINK);
        intent.putExtra("identity", 1);
        intent.putExtra("id", this.fragment.mUser.getId());
        this.fragment.startActivityForResult(intent, 207);
    }

    public void onGalleryAttachmentClicked() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT").setType("image/*,video/*");
        if (Utils.hasKitKat()) {
            intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/*","video/*"});
        }
        try {
            this.fragment.startActivityForResult(intent, 5);
        } catch (ActivityNotFoundException ex) {
            AlbusUtils.setToastView(this.fragment.getActivity(), this.fragment.getString(R.string.error_not_accessible));
        }
    }

    public void onLocationClicked() {
        // Location picking uses an in-layout panel with a shadow overlay, not a separate activity.
        // onLocationRetrieved hides both again.
        this.fragment.mLlDialog.setVisibility(View.VISIBLE);
        this.fragment.mViewShadow.setVisibility(View.VISIBLE);
    }

    public void onLocationRetrieved(String loc) {
        this.fragment.mLlDialog.setVisibility(View.GONE);
        this.fragment.mViewShadow.setVisibility(View.GONE);
    }

    public void onMusicAttachmentClicked() {
        // Audio picker under request 210. It shows the same toast as the other pickers when no app
        // can handle it.
        Intent intent = new Intent("android.intent.action.GET_CONTENT").setType("audio/*");
        try {
            this.fragment.startActivityForResult(intent, 210);
        } catch (ActivityNotFoundException e) {
            AlbusUtils.setToastView(this.fragment.getActivity(), this.fragment.getString(R.string.error_not_accessible));
        }
    }

    public void onPhotoAttachmentClicked(Uri uri) {
        // Shows dialog 36, then stores the given URI in mFileUriHelper, the same field the camera
        // path fills, for the fragment to use later.
        Bundle bundle = new Bundle();
        bundle.putInt("dialog", 36);
        AlbusDialog.showDialog(36, new DialogUI().getDialogInterface(), this.fragment.getActivity(),
                bundle, this.fragment.getActivity().getSupportFragmentManager());
        this.fragment.mFileUriHelper = uri;
    }

    @Override
    public void onContactPIN() {
        // Opens the multi-select contact page for the current user, with identity 36. The
        // selection returns under request 205.
        Intent intent = new Intent(this.fragment.getActivity(), CustomActionBarPageActivity.class);
        intent.putExtra("page", AlbusModelObject.PAGE_MULTI_SELECT_CONTACT);
        intent.putExtra("identity", 36);
        intent.putExtra("id", this.fragment.mUser.getId());
        this.fragment.startActivityForResult(intent, 205);
    }

    @Override
    public void onVideoAttachmentClicked() {
        // Dialog 37 is served by a new ChatViewDialog. Its video choices are handled in
        // VideoAttachItem and RecordVideoClick.
        Bundle bundle = new Bundle();
        bundle.putInt("dialog", 37);
        AlbusDialog.showDialog(37, new ChatConvListFragment.ChatViewDialog(this.fragment, null), this.fragment.getActivity(),
                bundle, this.fragment.getActivity().getSupportFragmentManager());
    }

    public void onVoiceAttachmentClicked(boolean hasPerm, String path) {
        Log.d(ChatConvListFragment.TAG, "... onVoiceAttachmentClicked:" + hasPerm + " " + path);
        // Sending needs both the permission and a non-empty recording path. With the permission
        // granted but an empty path, the code also falls through to the RECORD_AUDIO request.
        if (hasPerm && !path.isEmpty()) {
            // The voice note is sent as an empty-text Message that carries the file path and
            // attach type 5. It goes out tagged "voice", with a VoiceAttachmentSent callback that
            // holds this listener.
            Message msg = new Message("");
            msg.setDataFilePath(path);
            msg.setAttacType(5);
            this.fragment.mBradera.chatSendAttachedMessage(this.fragment.mUser, msg, "voice", this.fragment.getActivity(), new ChatConvListFragment$AttachmentClickListener$VoiceAttachmentSent(this));
        } else {
            MPermsManager.requestPerm(this.fragment.getActivity(), "android.permission.RECORD_AUDIO", 102);
        }
    }

    public void onCancelAttachClick() {
        // Only raises the fragment's flag; the fragment acts on it.
        this.fragment.mCancelAttach = true;
    }

    public void onDebugMessage(String text) {
    }

    public void onSendBlitz() {
        // Sends a blitz to mUser; BlitzSent receives the result.
        this.fragment.mBradera.chatSendBlitz(this.fragment.mUser, new ChatConvListFragment$AttachmentClickListener$BlitzSent(this));
    }

    public void onStickerLongClick(String slink, StickerDataInstall sd) {
        // A long click previews the sticker in the attach panel and stages it as attached data
        // type 9 without sending it.
        this.fragment.mBottomBar.setStickerAttachPanel(slink);
        this.fragment.mBottomBar.addToRecentSticker(sd);
        this.fragment.setAttachedData(9, slink);
    }

    public void onStickerSend(String slink, StickerDataInstall sd) {
        // Steps in order: stage the sticker as type 9 and set the message type to match, turn
        // voice mode off, record the sticker as recent, send it, and log the tracking event last.
        this.fragment.setAttachedData(9, slink);
        this.fragment.mCurrentMessageType = 9;
        String str = ChatConvListFragment.TAG;
        Log.d(str,"janeClick stickerReceive = " + slink);
        this.fragment.mBottomBar.setmIsVoiceOn(false);
        this.fragment.mBottomBar.addToRecentSticker(sd);
        this.fragment.sendNewStickerMessage(slink);
        ((BraderaMainApp) this.fragment.getActivity().getApplication()).TrackEvent(5, 1, 2, this.fragment.mUser.getId());
    }
}
