/*
 * Handles the bottom bar's send, keyboard, sticker-toggle and focus events for the group
 * conversation. The send path reads the fragment's pending state (mCurrentMessageType,
 * mFilePathToSend, mMsgHelper) to choose a plain, sticker, quoted or file-upload send. Each kind
 * goes to mBradera with its own callback, after which the input and panels are cleared. A sticker,
 * quoted or file send whose text is too long is not made: a toast is shown and the pending
 * attachment is kept. The listener holds only the fragment and works on its fields directly.
 */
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

class GroupConvListFragment$EmojiPanelComponentListener implements ChatsBottomBarView.onEmojiPanelComponentListener {
    final GroupConvListFragment mFragment;

    GroupConvListFragment$EmojiPanelComponentListener(GroupConvListFragment fragment) {
        this.mFragment = fragment;
    }

    public void onBtnKeyboardPressed(View view) {
        ((ChatGroupConvActivity) this.mFragment.getActivity()).showKeyboard(view);
        // After the keyboard is requested, the list is returned to the row that was first visible
        // before, aligned to the top.
        this.mFragment.getListView().setSelectionFromTop(this.mFragment.mCurrentFirstVisibleItem, 0);
    }

    public void onBtnSendPressed(String msgAttached) {
        // The event is tracked only while mFirstMessageHasSent is true; the flag is cleared at the
        // end of every call, so later sends skip tracking until something sets it again.
        if (this.mFragment.mFirstMessageHasSent) {
            ((BraderaMainApp) this.mFragment.getActivity().getApplication()).TrackEvent(6, 2, 12, this.mFragment.mGroup.getGroupID());
        }
        String fixedMessage = AlbusUtils.removeUnecessaryHtmlTag(msgAttached);
        Message msgSend = new Message(fixedMessage);
        String payload;
        boolean keepPending = false;
        if (this.mFragment.mCurrentMessageType == 1) {
            // In the plain branch the input box is cleared first, and the message is then sent as
            // typed, after HTML cleanup.
            this.mFragment.mBottomBar.getmEtMessage().setText("");
            Log.d(GroupConvListFragment.TAG, "Will Send MESSAGE_TYPE_PLAIN");
            this.mFragment.mBradera.groupSendMessage(this.mFragment.mGroup, msgSend, new GroupConvListFragment$EmojiPanelComponentListener$SendPlainCallback(this));
        } else if (this.mFragment.mCurrentMessageType == 9) {
            Log.d(GroupConvListFragment.TAG, "Will Send MESSAGE_TYPE_STICKER");
            // mFilePathToSend holds the sticker JSON here. The typed text is added under
            // "message"; if parsing fails, payload stays the raw sticker data without that text.
            payload = this.mFragment.mFilePathToSend;
            try {
                JSONObject element = new JSONObject(this.mFragment.mFilePathToSend);
                element.put("message", msgSend.getText());
                payload = element.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // When the combined sticker payload is too long, nothing is sent. The input text,
            // panels and pending sticker are left in place so the user can shorten the text.
            if (AlbusUtils.isLongText(payload)) {
                AlbusUtils.setToastView(this.mFragment.getActivity(), this.mFragment.getString(R.string.group_long_message_warning));
                keepPending = true;
            } else {
                this.mFragment.mBottomBar.getmEtMessage().setText("");
                msgSend.setText(payload);
                this.mFragment.mBradera.groupSendStickerMessage(this.mFragment.mGroup, msgSend, new GroupConvListFragment$EmojiPanelComponentListener$SendStickerCallback(this));
                this.mFragment.mBottomBar.closeAttachAndEmoPanel();
                this.mFragment.mMsgHelper = null;
            }
        } else if (this.mFragment.mCurrentMessageType == 7) {
            // The quote JSON combines the quoted message in mMsgHelper with the new text; the
            // length check applies to that whole payload.
            payload = QuoteUtils.quoteJSONStringBuilder(this.mFragment.mMsgHelper, msgSend.getText(), this.mFragment.getActivity());
            Log.d(GroupConvListFragment.TAG, "Will Send MESSAGE_TYPE_QUOTED:" + payload);
            if (AlbusUtils.isLongText(payload)) {
                AlbusUtils.setToastView(this.mFragment.getActivity(), this.mFragment.getString(R.string.group_long_message_warning));
                keepPending = true;
            } else {
                this.mFragment.mBradera.groupSendQuotedMessage(this.mFragment.mGroup, new Message(payload), new GroupConvListFragment$EmojiPanelComponentListener$SendQuotedCallback(this));
                this.mFragment.mBottomBar.getmEtMessage().setText("");
                this.mFragment.mBottomBar.closeAttachAndEmoPanel();
                this.mFragment.mMsgHelper = null;
            }
        } else {
            // upload data type ordinal; stays 0 for unknown message types
            int messageType = 0;
            String ext;
            // The first switch maps the pending type to an upload kind and an attachment type: 8
            // audio, 2 image, 3 video, 4 file.
            switch (this.mFragment.mCurrentMessageType) {
                case 8:
                    Log.d(GroupConvListFragment.TAG, "Will Send MESSAGE_TYPE_MUSIC:" + this.mFragment.mFilePathToSend);
                    messageType = PoolDataUploadExecutor.PoolDataType.AUDIO.ordinal();
                    msgSend.setAttacType(8);
                    break;
                case 2:
                    Log.d(GroupConvListFragment.TAG, "Will Send MESSAGE_TYPE_PHOTO:" + this.mFragment.mFilePathToSend);
                    messageType = PoolDataUploadExecutor.PoolDataType.IMAGE.ordinal();
                    msgSend.setAttacType(2);
                    break;
                case 3:
                    Log.d(GroupConvListFragment.TAG, "Will Send MESSAGE_TYPE_VIDEO:" + this.mFragment.mFilePathToSend);
                    messageType = PoolDataUploadExecutor.PoolDataType.VIDEO.ordinal();
                    msgSend.setAttacType(3);
                    break;
                case 4:
                    Log.d(GroupConvListFragment.TAG, "Will Send MESSAGE_TYPE_FILE:" + this.mFragment.mFilePathToSend);
                    messageType = PoolDataUploadExecutor.PoolDataType.FILE.ordinal();
                    msgSend.setAttacType(4);
                    break;
            }
            // The file type read from the path then overrides that choice: path type 2 forces
            // audio (8) and path type 6 forces video (3), whatever was picked.
            switch (Utils.getFileTypeFromPath(this.mFragment.mFilePathToSend)) {
                case 2:
                    Log.d(GroupConvListFragment.TAG, "Force as Utils.FILE_TYPE_AUDIO:" + this.mFragment.mFilePathToSend);
                    messageType = PoolDataUploadExecutor.PoolDataType.AUDIO.ordinal();
                    msgSend.setAttacType(8);
                    break;
                case 6:
                    Log.d(GroupConvListFragment.TAG, "Force as Utils.FILE_TYPE_VIDEO:" + this.mFragment.mFilePathToSend);
                    messageType = PoolDataUploadExecutor.PoolDataType.VIDEO.ordinal();
                    msgSend.setAttacType(3);
                    break;
                default:
                    Log.d(GroupConvListFragment.TAG, "Message will be send as it be:" + this.mFragment.mFilePathToSend);
                    break;
            }
            ext = Utils.getExtension(this.mFragment.mFilePathToSend);
            // The .gif check runs last and overrides both switches. For example, a photo pick at
            // "a.gif" starts as IMAGE with type 2 but is sent as FILE with type 4. The comparison
            // is case-sensitive, so ".GIF" keeps the earlier result.
            if (ext != null && ext.equals(".gif")) {
                messageType = PoolDataUploadExecutor.PoolDataType.FILE.ordinal();
                msgSend.setAttacType(4);
            }
            msgSend.setRecipientId(this.mFragment.mGroup.getGroupID());
            msgSend.setDataFilePath(this.mFragment.mFilePathToSend);
            // For uploads, only the caption text is length-checked; the file path does not count
            // toward it.
            if (AlbusUtils.isLongText(msgSend.getText())) {
                AlbusUtils.setToastView(this.mFragment.getActivity(), this.mFragment.getString(R.string.group_long_message_warning));
                keepPending = true;
            } else {
                this.mFragment.mBottomBar.getmEtMessage().setText("");
                this.mFragment.mBradera.groupSendAttachedMessage(msgSend, messageType, new GroupConvListFragment$EmojiPanelComponentListener$SendAttachedCallback(this));
                this.mFragment.mBottomBar.closeAttachAndEmoPanel();
                // The attachment state is reset here right after a successful hand-off, in
                // addition to the shared reset below.
                this.mFragment.resetPendingState();
            }
        }
        // These steps run for every branch, including the ones that showed the long-text warning
        // and sent nothing. The pending attachment is reset to plain only when nothing was held back.
        this.mFragment.scrollToBottomHandler();
        this.mFragment.mFirstMessageHasSent = false;
        this.mFragment.mLinkPreview.setLink("");
        if (!keepPending) {
            this.mFragment.setAttachedData(1, "");
        }
    }

    public void onBtnStickerActive(ImageButton ibtnSticker, boolean mIsStickerActive) {
        if (mIsStickerActive) {
            this.mFragment.mLlSticker.setVisibility(8);
            // commit writes the "sticker_new" flag synchronously, so the intro panel stays hidden
            // in later sessions.
            this.mFragment.mPref.edit().putBoolean("sticker_new", false).commit();
            this.mFragment.mIsStickerFirstPreview = false;
            ibtnSticker.setImageResource(R.drawable.ic_emoji2_selected);
            return;
        }
        ibtnSticker.setImageResource(R.drawable.ic_emoji2);
        // Turning stickers off shows the intro panel again only while the first preview has not
        // been dismissed in this fragment.
        if (this.mFragment.mIsStickerFirstPreview) {
            this.mFragment.mLlSticker.setVisibility(0);
        }
    }

    /**
     * Action mode ends on every focus change, whether the text field gains or loses focus.
     */
    public void onEditTextFocusChanged(boolean hasFocus) {
        ((ChatGroupConvActivity) this.mFragment.getActivity()).finishActionMode();
    }
}
