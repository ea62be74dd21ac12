package com.dornebex.fragment;

import android.view.View;
import android.widget.ImageButton;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.ChatsBottomBarView;
import com.bradera.model.Message;
import com.bradera.util.Log;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Send handler for a one-to-one conversation; it branches on non-friend status, then on
 * mCurrentMessageType.
 */
class ChatConvListFragment$ChatEmojiPanelComponent implements ChatsBottomBarView.onEmojiPanelComponentListener {
    final ChatConvListFragment fragment;

    ChatConvListFragment$ChatEmojiPanelComponent(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    public void onEditTextFocusChanged(boolean hasFocus) {
        ((ChatGroupConvActivity) this.fragment.getActivity()).finishActionMode();
    }

    public void onBtnSendPressed(String text) {
        // The event is tracked only while mFirstMessageHasSent is true. The shared tail below
        // clears that flag.
        if (this.fragment.mFirstMessageHasSent) {
            ((BraderaMainApp) this.fragment.getActivity().getApplication()).TrackEvent(5, 1, 1, this.fragment.mUser.getId());
        }
        Message newMessage = new Message(AlbusUtils.removeUnecessaryHtmlTag(text));
        // Non-friends can send only short text. A short text returns early and skips the shared
        // tail at the end. A long text shows a toast and also returns early.
        if (this.fragment.mIsNotFriend) {
            if (!AlbusUtils.isLongText(newMessage.getText())) {
                this.fragment.mBradera.nicMessageSendText(this.fragment.mUser, newMessage, new ChatConvListFragment$ChatEmojiPanelComponent$NicTextSent(this));
                this.fragment.mBottomBar.getmEtMessage().setText("");
                return;
            }
            AlbusUtils.setToastView(this.fragment.getActivity(), this.fragment.getString(2131625152));
            return;
        }
        // Type 1 clears the input field before the send call.
        if (this.fragment.mCurrentMessageType == 1) {
            this.fragment.mBottomBar.getmEtMessage().setText("");
            Log.d(ChatConvListFragment.TAG, "Will Send MESSAGE_TYPE_PLAIN");
            this.fragment.mBradera.chatSendMessage(this.fragment.mUser, newMessage, new ChatConvListFragment$ChatEmojiPanelComponent$PlainTextSent(this));
        } else if (this.fragment.mCurrentMessageType == 7) {
            // The length check runs on the built quote string, not on the typed text. mMsgHelper
            // is cleared only once the quote is sent.
            String quoteMsg = QuoteUtils.quoteJSONStringBuilder(this.fragment.mMsgHelper, newMessage.getText(), this.fragment.getActivity());
            Log.d(ChatConvListFragment.TAG, "Will Send MESSAGE_TYPE_QUOTED:" + quoteMsg);
            if (AlbusUtils.isLongText(quoteMsg)) {
                AlbusUtils.setToastView(this.fragment.getActivity(), this.fragment.getString(2131625152));
            } else {
                this.fragment.mBradera.chatSendQuote(this.fragment.mUser, new Message(quoteMsg), new ChatConvListFragment$ChatEmojiPanelComponent$QuoteSent(this));
                this.fragment.mBottomBar.getmEtMessage().setText("");
                this.fragment.mBottomBar.closeAttachAndEmoPanel();
                this.fragment.mMsgHelper = null;
            }
        } else if (this.fragment.mCurrentMessageType == 9) {
            // For type 9, mFilePathToSend holds JSON, and the typed text is added under "message".
            // If parsing fails, the raw value is sent unchanged.
            String dataPath = this.fragment.mFilePathToSend;
            try {
                JSONObject obj = new JSONObject(this.fragment.mFilePathToSend);
                obj.put("message", newMessage.getText());
                dataPath = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (AlbusUtils.isLongText(dataPath)) {
                AlbusUtils.setToastView(this.fragment.getActivity(), this.fragment.getString(2131625152));
            } else {
                this.fragment.mBottomBar.getmEtMessage().setText("");
                Log.d(ChatConvListFragment.TAG, "sticker-msg=" + this.fragment.mFilePathToSend);
                this.fragment.mBradera.sendStickerMsg(this.fragment.mUser, dataPath, new ChatConvListFragment$ChatEmojiPanelComponent$StickerSent(this));
                this.fragment.mBottomBar.closeAttachAndEmoPanel();
                this.fragment.mMsgHelper = null;
            }
        } else {
            // The remaining types first take a destination from the message type. A type not
            // listed here keeps the empty destination.
            String destinationUrl = "";
            if (this.fragment.mCurrentMessageType == 2) {
                Log.d(ChatConvListFragment.TAG, "Will Send MESSAGE_TYPE_PHOTO:" + this.fragment.mFilePathToSend);
                destinationUrl = "image_JPEG";
                newMessage.setAttacType(2);
            } else if (this.fragment.mCurrentMessageType == 3) {
                Log.d(ChatConvListFragment.TAG, "Will Send MESSAGE_TYPE_VIDEO:" + this.fragment.mFilePathToSend);
                destinationUrl = "video";
                newMessage.setAttacType(3);
            } else if (this.fragment.mCurrentMessageType == 4) {
                Log.d(ChatConvListFragment.TAG, "Will Send MESSAGE_TYPE_FILE:" + this.fragment.mFilePathToSend);
                destinationUrl = "data";
                newMessage.setAttacType(4);
            } else if (this.fragment.mCurrentMessageType == 8) {
                Log.d(ChatConvListFragment.TAG, "Will Send MESSAGE_TYPE_MUSIC:" + this.fragment.mFilePathToSend);
                destinationUrl = "audio";
                newMessage.setAttacType(8);
            }
            // The detected file type overrides the message type: FILE_TYPE_AUDIO forces audio and
            // FILE_TYPE_VIDEO forces video. For example, a type 2 message whose path is audio goes
            // out as audio.
            switch (Utils.getFileTypeFromPath(this.fragment.mFilePathToSend)) {
                case 2:
                    Log.d(ChatConvListFragment.TAG, "Force as Utils.FILE_TYPE_AUDIO:" + this.fragment.mFilePathToSend);
                    destinationUrl = "audio";
                    newMessage.setAttacType(8);
                    break;
                case 6:
                    Log.d(ChatConvListFragment.TAG, "Force as Utils.FILE_TYPE_VIDEO:" + this.fragment.mFilePathToSend);
                    destinationUrl = "video";
                    newMessage.setAttacType(3);
                    break;
                default:
                    Log.d(ChatConvListFragment.TAG, "Message will be send as it be:" + this.fragment.mFilePathToSend);
                    break;
            }
            // This runs last, so it overrides both earlier choices. String.equals is case
            // sensitive, so ".GIF" does not match.
            String ext = Utils.getExtension(this.fragment.mFilePathToSend);
            if (ext != null && ext.equals(".gif")) {
                // GIFs are sent as plain data so they are not re-encoded as images
                destinationUrl = "data";
                newMessage.setAttacType(4);
            }
            newMessage.setDataFilePath(this.fragment.mFilePathToSend);
            // This check covers only the caption text, not the attached file.
            if (AlbusUtils.isLongText(newMessage.getText())) {
                AlbusUtils.setToastView(this.fragment.getActivity(), this.fragment.getString(2131625152));
            } else {
                this.fragment.mBottomBar.getmEtMessage().setText("");
                this.fragment.mBradera.chatSendAttachedMessage(this.fragment.mUser, newMessage, destinationUrl, this.fragment.getActivity(), new ChatConvListFragment$ChatEmojiPanelComponent$AttachmentSent(this));
                this.fragment.mBottomBar.closeAttachAndEmoPanel();
                this.fragment.resetPendingState();
            }
        }
        // Runs after every type branch, including those that only showed a toast. Only the early
        // non-friend returns skip it.
        this.fragment.scrollToBottomHandler();
        this.fragment.mHasNewMessage = true;
        this.fragment.mFirstMessageHasSent = false;
        this.fragment.mLinkPreview.setLink("");
        this.fragment.setAttachedData(1, "");
    }

    public void onBtnStickerActive(ImageButton sender, boolean isSwitch) {
        // isSwitch true hides the sticker hint (GONE). For friends, "sticker_new" is committed as
        // false and the first-preview flag is cleared, so the hint stays off.
        if (isSwitch) {
            this.fragment.mLlSticker.setVisibility(8);
            if (!this.fragment.mIsNotFriend) {
                this.fragment.mPref.edit().putBoolean("sticker_new", false).commit();
                this.fragment.mIsStickerFirstPreview = false;
            }
            sender.setImageResource(2131232124);
            Log.d(ChatConvListFragment.TAG, "on emo btn clicked, position:" + (this.fragment.getListView().getCount() - 1));
        } else if (this.fragment.mIsNotFriend) {
            sender.setImageResource(2131232124);
        } else {
            sender.setImageResource(2131232221);
            // The hint is shown (VISIBLE) only until a switch clears mIsStickerFirstPreview.
            if (this.fragment.mIsStickerFirstPreview) {
                this.fragment.mLlSticker.setVisibility(0);
            }
            Log.d(ChatConvListFragment.TAG, "on sticker btn clicked, position:" + (this.fragment.getListView().getCount() - 1));
        }
    }

    public void onBtnKeyboardPressed(View v) {
        ((ChatGroupConvActivity) this.fragment.getActivity()).showKeyboard(v);
        // Restores the remembered first visible row, so showing the keyboard does not move the
        // list.
        this.fragment.getListView().setSelectionFromTop(this.fragment.mCurrentFirstVisibleItem, 0);
    }
}
