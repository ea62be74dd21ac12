package com.dornebex.fragment;

import android.view.View;
import android.widget.ImageButton;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.ChatsBottomBarView;
import com.bradera.model.Message;
import com.bradera.pool.PoolDataUploadExecutor;
import com.bradera.util.Log;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import com.dornebex.R;

/**
 * Bottom-bar listener for the group chat. The send path branches on mCurrentMessageType: 1 plain,
 * 9 sticker, 7 quoted, and anything else is treated as a file attachment.
 */
class GroupConvListFragment$3 implements ChatsBottomBarView.onEmojiPanelComponentListener {
    final GroupConvListFragment this$0;

    GroupConvListFragment$3(GroupConvListFragment this$0) {
        this.this$0 = this$0;
    }

    public void onBtnKeyboardPressed(View view) {
        ((ChatGroupConvActivity) this.this$0.getActivity()).showKeyboard(view);
        // Puts the list back at the item that was first visible, with zero offset, so the list
        // does not jump when the keyboard opens.
        this.this$0.getListView().setSelectionFromTop(this.this$0.mCurrentFirstVisibleItem, 0);
    }

    public void onBtnSendPressed(String msgAttached) {
        // mFirstMessageHasSent is cleared at the end of every send attempt, so this event is
        // tracked at most once until something sets the flag again.
        if (this.this$0.mFirstMessageHasSent) {
            ((BraderaMainApp) this.this$0.getActivity().getApplication()).TrackEvent(6, 2, 12, this.this$0.mGroup.getGroupID());
        }
        // Every branch builds its payload from this stripped text, never from the raw input.
        String fixedMessage = AlbusUtils.removeUnecessaryHtmlTag(msgAttached);
        Message msgSend = new Message(fixedMessage);
        String payload;
        boolean keepPending = false;
        if (this.this$0.mCurrentMessageType == 1) {
            // The plain branch has no length check and clears the input before the send result is
            // known.
            this.this$0.mBottomBar.getmEtMessage().setText("");
            Log.d(GroupConvListFragment.TAG, "Will Send MESSAGE_TYPE_PLAIN");
            this.this$0.mBradera.groupSendMessage(this.this$0.mGroup, msgSend, new GroupConvListFragment$3$1(this));
        } else if (this.this$0.mCurrentMessageType == 9) {
            Log.d(GroupConvListFragment.TAG, "Will Send MESSAGE_TYPE_STICKER");
            // If mFilePathToSend is not valid JSON, the raw string is sent and the typed text is
            // dropped.
            payload = this.this$0.mFilePathToSend;
            try {
                JSONObject element = new JSONObject(this.this$0.mFilePathToSend);
                element.put("message", msgSend.getText());
                payload = element.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // When the payload is too long, nothing is sent. The input, the panel and mMsgHelper
            // are left as they are so the user can shorten the text.
            if (AlbusUtils.isLongText(payload)) {
                AlbusUtils.setToastView(this.this$0.getActivity(), this.this$0.getString(R.string.group_long_message_warning));
                keepPending = true;
            } else {
                this.this$0.mBottomBar.getmEtMessage().setText("");
                msgSend.setText(payload);
                this.this$0.mBradera.groupSendStickerMessage(this.this$0.mGroup, msgSend, new GroupConvListFragment$3$2(this));
                this.this$0.mBottomBar.closeAttachAndEmoPanel();
                this.this$0.mMsgHelper = null;
            }
        } else if (this.this$0.mCurrentMessageType == 7) {
            // Builds the quote from mMsgHelper plus the typed text. It is sent as a new Message,
            // so msgSend itself is not used here.
            payload = QuoteUtils.quoteJSONStringBuilder(this.this$0.mMsgHelper, msgSend.getText(), this.this$0.getActivity());
            Log.d(GroupConvListFragment.TAG, "Will Send MESSAGE_TYPE_QUOTED:" + payload);
            if (AlbusUtils.isLongText(payload)) {
                AlbusUtils.setToastView(this.this$0.getActivity(), this.this$0.getString(R.string.group_long_message_warning));
                keepPending = true;
            } else {
                this.this$0.mBradera.groupSendQuotedMessage(this.this$0.mGroup, new Message(payload), new GroupConvListFragment$3$3(this));
                this.this$0.mBottomBar.getmEtMessage().setText("");
                this.this$0.mBottomBar.closeAttachAndEmoPanel();
                this.this$0.mMsgHelper = null;
            }
        } else {
            // upload data type ordinal; stays 0 for unknown message types
            int messageType = 0;
            String ext;
            // Maps the selected type to an upload type and attachment type. Any other value leaves
            // messageType at 0 and the attachment type unset.
            switch (this.this$0.mCurrentMessageType) {
                case 8:
                    Log.d(GroupConvListFragment.TAG, "Will Send MESSAGE_TYPE_MUSIC:" + this.this$0.mFilePathToSend);
                    messageType = PoolDataUploadExecutor.PoolDataType.AUDIO.ordinal();
                    msgSend.setAttacType(8);
                    break;
                case 2:
                    Log.d(GroupConvListFragment.TAG, "Will Send MESSAGE_TYPE_PHOTO:" + this.this$0.mFilePathToSend);
                    messageType = PoolDataUploadExecutor.PoolDataType.IMAGE.ordinal();
                    msgSend.setAttacType(2);
                    break;
                case 3:
                    Log.d(GroupConvListFragment.TAG, "Will Send MESSAGE_TYPE_VIDEO:" + this.this$0.mFilePathToSend);
                    messageType = PoolDataUploadExecutor.PoolDataType.VIDEO.ordinal();
                    msgSend.setAttacType(3);
                    break;
                case 4:
                    Log.d(GroupConvListFragment.TAG, "Will Send MESSAGE_TYPE_FILE:" + this.this$0.mFilePathToSend);
                    messageType = PoolDataUploadExecutor.PoolDataType.FILE.ordinal();
                    msgSend.setAttacType(4);
                    break;
            }
            // The type detected from the path overrides the selection: an audio file goes out as
            // AUDIO/8 and a video as VIDEO/3, whatever was picked.
            switch (Utils.getFileTypeFromPath(this.this$0.mFilePathToSend)) {
                case 2:
                    Log.d(GroupConvListFragment.TAG, "Force as Utils.FILE_TYPE_AUDIO:" + this.this$0.mFilePathToSend);
                    messageType = PoolDataUploadExecutor.PoolDataType.AUDIO.ordinal();
                    msgSend.setAttacType(8);
                    break;
                case 6:
                    Log.d(GroupConvListFragment.TAG, "Force as Utils.FILE_TYPE_VIDEO:" + this.this$0.mFilePathToSend);
                    messageType = PoolDataUploadExecutor.PoolDataType.VIDEO.ordinal();
                    msgSend.setAttacType(3);
                    break;
                default:
                    Log.d(GroupConvListFragment.TAG, "Message will be send as it be:" + this.this$0.mFilePathToSend);
                    break;
            }
            ext = Utils.getExtension(this.this$0.mFilePathToSend);
            // This check runs last, so a .gif is always sent as FILE/4, even when either switch
            // chose another type. ext may be null.
            if (ext != null && ext.equals(".gif")) {
                messageType = PoolDataUploadExecutor.PoolDataType.FILE.ordinal();
                msgSend.setAttacType(4);
            }
            msgSend.setRecipientId(this.this$0.mGroup.getGroupID());
            msgSend.setDataFilePath(this.this$0.mFilePathToSend);
            // Only the caption text is length-checked here, not the file.
            if (AlbusUtils.isLongText(msgSend.getText())) {
                AlbusUtils.setToastView(this.this$0.getActivity(), this.this$0.getString(R.string.group_long_message_warning));
                keepPending = true;
            } else {
                this.this$0.mBottomBar.getmEtMessage().setText("");
                this.this$0.mBradera.groupSendAttachedMessage(msgSend, messageType, new GroupConvListFragment$3$4(this));
                this.this$0.mBottomBar.closeAttachAndEmoPanel();
                this.this$0.resetPendingState();
            }
        }
        // These steps run for every branch, including the ones that showed the long-text warning
        // and sent nothing. The pending attachment is reset to plain only when nothing was held back.
        this.this$0.scrollToBottomHandler();
        this.this$0.mFirstMessageHasSent = false;
        this.this$0.mLinkPreview.setLink("");
        if (!keepPending) {
            this.this$0.setAttachedData(1, "");
        }
    }

    /**
     * Visibility 8 is GONE and 0 is VISIBLE. Activating stickers once stores sticker_new=false
     * synchronously and ends the first preview, so the hint is not shown again.
     */
    public void onBtnStickerActive(ImageButton ibtnSticker, boolean mIsStickerActive) {
        if (mIsStickerActive) {
            this.this$0.mLlSticker.setVisibility(8);
            this.this$0.mPref.edit().putBoolean("sticker_new", false).commit();
            this.this$0.mIsStickerFirstPreview = false;
            ibtnSticker.setImageResource(R.drawable.ic_emoji2_selected);
            return;
        }
        ibtnSticker.setImageResource(R.drawable.ic_emoji2);
        // The hint comes back on deactivation only while the first preview has not yet ended.
        if (this.this$0.mIsStickerFirstPreview) {
            this.this$0.mLlSticker.setVisibility(0);
        }
    }

    /**
     * Any focus change, gained or lost, ends the activity's action mode.
     */
    public void onEditTextFocusChanged(boolean hasFocus) {
        ((ChatGroupConvActivity) this.this$0.getActivity()).finishActionMode();
    }
}
