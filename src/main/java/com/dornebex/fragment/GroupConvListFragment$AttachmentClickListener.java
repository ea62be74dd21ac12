/*
 * Turns each attachment button in the group chat's bottom bar into an action on the owning
 * fragment. System pickers and in-app pages start through the fragment's startActivityForResult,
 * and dialogs open through AlbusDialog. Voice notes and stickers are sent at once. The listener
 * holds only the fragment and reads or writes its fields directly: mGroup for the recipient id,
 * mBottomBar, mFileUriHelper, and the pending attachment set through setAttachedData. When no app
 * can handle a picker intent, the user sees a toast and the app does not crash.
 */
package com.dornebex.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.MPermsManager;
import com.dornebex.view.ChatsBottomBarView;
import com.bradera.model.Message;
import com.bradera.pool.PoolDataUploadExecutor;
import com.bradera.sticker.StickerDataInstall;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import com.dornebex.R;

class GroupConvListFragment$AttachmentClickListener implements ChatsBottomBarView.onAttachmentClickListener {
    final GroupConvListFragment mFragment;

    GroupConvListFragment$AttachmentClickListener(GroupConvListFragment fragment) {
        this.mFragment = fragment;
    }

    public void onSendBlitz() {
    }

    public void onMusicAttachmentClicked() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT").setType("audio/*");
        try {
            // Request code 210 identifies this audio pick when the result comes back to the
            // fragment's activity-result handling.
            this.mFragment.startActivityForResult(intent, 210);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app answers GET_CONTENT for audio; only the toast is shown
            // and no fragment state changes.
            AlbusUtils.setToastView(this.mFragment.getActivity(), this.mFragment.getString(R.string.app_error_can_not_find_file_manager));
        }
    }

    public void onPhotoAttachmentClicked(Uri cameraUri) {
        Bundle bundle = new Bundle();
        // The bundle's "dialog" entry carries the same id that is passed as the first argument to
        // showDialog.
        bundle.putInt("dialog", 36);
        AlbusDialog.showDialog(36, new DialogUI().getDialogInterface(), this.mFragment.getActivity(), bundle, this.mFragment.getActivity().getSupportFragmentManager());
        // The camera Uri is stored on the fragment only after the dialog has been requested; this
        // listener keeps no copy of its own.
        this.mFragment.mFileUriHelper = cameraUri;
    }

    public void onGalleryAttachmentClicked() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT").setType("image/*, video/*");
        if (Utils.hasKitKat()) {
            // The type string names both kinds together; from KitKat on, EXTRA_MIME_TYPES also
            // lists them separately for pickers that read that extra.
            intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/*", "video/*"});
        }
        try {
            // Gallery picks and file picks both use request code 102, so both return to the
            // fragment under the same code.
            this.mFragment.startActivityForResult(intent, 102);
        } catch (ActivityNotFoundException e) {
            AlbusUtils.setToastView(this.mFragment.getActivity(), this.mFragment.getString(R.string.app_error_can_not_find_file_manager));
        }
    }

    public void onCameraAttachmentClicked(boolean isPermissionGiven) {
        // Only when permission is already granted does the camera dialog open; the return keeps
        // the permission request from also running.
        if (isPermissionGiven) {
            Bundle args = new Bundle();
            args.putInt("dialog", 79);
            AlbusDialog.showDialog(79, new GroupConvListFragment.GroupDialog(this.mFragment, null), this.mFragment.getActivity(), args, this.mFragment.getActivity().getSupportFragmentManager());
            return;
        }
        // Without permission, only a CAMERA request is made, with code 102; nothing is opened in
        // this call.
        MPermsManager.requestPerm(this.mFragment.getActivity(), "android.permission.CAMERA", 102);
    }

    public void onVideoAttachmentClicked() {
        Bundle bundle = new Bundle();
        bundle.putInt("dialog", 37);
        AlbusDialog.showDialog(37, new GroupConvListFragment.GroupDialog(this.mFragment, null), this.mFragment.getActivity(), bundle, this.mFragment.getActivity().getSupportFragmentManager());
    }

    public void onVoiceAttachmentClicked(boolean isPermissionGiven, String filePath) {
        Log.d(GroupConvListFragment.TAG, "... onVoiceAttachmentClicked:" + isPermissionGiven + " " + filePath);
        // Short-circuit order matters: filePath is read only when permission is granted, so it
        // must be non-null in that case, while an empty path is treated like a missing permission.
        if (!isPermissionGiven || filePath.isEmpty()) {
            MPermsManager.requestPerm(this.mFragment.getActivity(), "android.permission.RECORD_AUDIO", 102);
            return;
        }
        // A voice note is sent with empty text; the recorded file path, the group id as recipient
        // and attachment type 5 carry the content.
        Message msgObj = new Message("");
        msgObj.setDataFilePath(filePath);
        msgObj.setRecipientId(this.mFragment.mGroup.getGroupID());
        msgObj.setAttacType(5);
        // The VOICE ordinal selects the upload kind for mBradera, and SendVoiceCallback receives
        // the outcome.
        this.mFragment.mBradera.groupSendAttachedMessage(msgObj, PoolDataUploadExecutor.PoolDataType.VOICE.ordinal(), new GroupConvListFragment$AttachmentClickListener$SendVoiceCallback(this));
    }

    public void onFizzlinkAttachmentClicked() {
        Intent intent = new Intent(this.mFragment.getActivity(), CustomActionBarPageActivity.class);
        intent.putExtra("page", AlbusModelObject.PAGE_SELECT_FIZZLINK);
        intent.putExtra("identity", 2);
        // The page activity receives the current group id under "id" and returns under request
        // code 27.
        intent.putExtra("id", this.mFragment.mGroup.getGroupID());
        this.mFragment.startActivityForResult(intent, 27);
    }

    public void onFileAttachmentClicked() {
        Intent intentContent = new Intent("android.intent.action.GET_CONTENT");
        intentContent.setType("*/*");
        intentContent.addCategory("android.intent.category.OPENABLE");
        // A second, device-specific file-manager pick action is built next to the generic OPENABLE
        // GET_CONTENT for any type.
        Intent intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        intent.putExtra("CONTENT_TYPE", "*/*");
        intent.addCategory("android.intent.category.DEFAULT");
        Intent chooserIntent;
        // If that action resolves to an activity, the chooser is built on it and the generic
        // intent is added through EXTRA_INITIAL_INTENTS, so both sources are offered. Otherwise
        // the chooser wraps only the generic intent.
        if (this.mFragment.getActivity().getPackageManager().resolveActivity(intent, 0) != null) {
            Log.d(GroupConvListFragment.TAG, "... Intent Samsung");
            chooserIntent = Intent.createChooser(intent, this.mFragment.getString(R.string.title_choose_app_manager));
            chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{intentContent});
        } else {
            Log.d(GroupConvListFragment.TAG, "... Intent Biasa");
            chooserIntent = Intent.createChooser(intentContent, this.mFragment.getString(R.string.title_choose_app_manager));
        }
        try {
            this.mFragment.startActivityForResult(chooserIntent, 102);
        } catch (ActivityNotFoundException e) {
            AlbusUtils.setToastView(this.mFragment.getActivity(), this.mFragment.getString(R.string.app_error_can_not_find_file_manager));
        }
    }

    public void onDebugMessage(String msg_debug) {
    }

    public void onStickerSend(String stickerData, StickerDataInstall mStickerInstall) {
        String stickerInstall = "";
        try {
            // Each getString or getInt throws JSONException when its key is missing or has the
            // wrong type, which skips the reads after it. For example, if "stickerNumber" is
            // absent, stickerInstall stays "" and is logged that way. The sticker is still sent
            // either way.
            JSONObject obj = new JSONObject(stickerData);
            obj.getString("stickerPackageId");
            obj.getString("stickerNumber");
            stickerInstall = obj.getString("stickerSendId");
            obj.getInt("stickerHeight");
            obj.getInt("stickerWidth");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(GroupConvListFragment.TAG, "dev stickerInstall = " + stickerInstall);
        Log.d(GroupConvListFragment.TAG, "devClick stickerReceive = ");
        // Type 9 matches the sticker branch of the send path. Voice mode is turned off and the
        // sticker is recorded as recent before sendNewStickerMessage sends it right away.
        this.mFragment.setAttachedData(9, stickerData);
        this.mFragment.mBottomBar.setmIsVoiceOn(false);
        this.mFragment.mBottomBar.addToRecentSticker(mStickerInstall);
        this.mFragment.sendNewStickerMessage(stickerData);
    }

    public void onStickerLongClick(String stickerData, StickerDataInstall mStickerInstall) {
        // A long click only stages the sticker in the attach panel, so the user can add text and
        // send it later with the send button.
        this.mFragment.mBottomBar.setStickerAttachPanel(stickerData);
        this.mFragment.mBottomBar.addToRecentSticker(mStickerInstall);
        this.mFragment.setAttachedData(9, stickerData);
    }

    public void onCancelAttachmentClicked() {
        // Cancelling sets the pending attachment back to type 1 with no data.
        this.mFragment.setAttachedData(1, "");
    }

    public void onContactPIN() {
        Intent intent = new Intent(this.mFragment.getActivity(), CustomActionBarPageActivity.class);
        intent.putExtra("page", AlbusModelObject.PAGE_SELECT_CONTACT);
        intent.putExtra("identity", 35);
        intent.putExtra("id", this.mFragment.mGroup.getGroupID());
        this.mFragment.startActivityForResult(intent, 9);
    }

    public void onLocationClicked() {
        // 0 is View.VISIBLE, so the location panel and its shadow both appear.
        this.mFragment.mLlDialog.setVisibility(0);
        this.mFragment.mViewShadow.setVisibility(0);
    }

    public void onCancelAttachClick() {
        this.mFragment.mCancelAttach = true;
    }

    public void onLocationRetrieved(String locationURL) {
        // 8 is View.GONE, which hides the panel and shadow that onLocationClicked showed.
        this.mFragment.mLlDialog.setVisibility(8);
        this.mFragment.mViewShadow.setVisibility(8);
    }
}
