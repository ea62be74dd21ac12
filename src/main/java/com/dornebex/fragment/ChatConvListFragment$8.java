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
class ChatConvListFragment$8 implements ChatsBottomBarView.onEmojiPanelComponentListener {
    final ChatConvListFragment this$0;

    ChatConvListFragment$8(ChatConvListFragment fragment) {
        this.this$0 = fragment;
    }

    public void onEditTextFocusChanged(boolean hasFocus) {
        ((ChatGroupConvActivity) this.this$0.getActivity()).finishActionMode();
    }

    public void onBtnSendPressed(String text) {
        // The event is tracked only while mFirstMessageHasSent is true. The shared tail below
        // clears that flag.
        if (this.this$0.mFirstMessageHasSent) {
            ((BraderaMainApp) this.this$0.getActivity().getApplication()).TrackEvent(5, 1, 1, this.this$0.mUser.getId());
        }
        Message newMessage = new Message(AlbusUtils.removeUnecessaryHtmlTag(text));
        // Non-friends can send only short text. A short text returns early and skips the shared
        // tail at the end. A long text shows a toast and also returns early.
        if (this.this$0.mIsNotFriend) {
            if (!AlbusUtils.isLongText(newMessage.getText())) {
                this.this$0.mBradera.nicMessageSendText(this.this$0.mUser, newMessage, new ChatConvListFragment$8$1(this));
                this.this$0.mBottomBar.getmEtMessage().setText("");
                return;
            }
            AlbusUtils.setToastView(this.this$0.getActivity(), this.this$0.getString(2131625152));
            return;
        }
        // Type 1 clears the input field before the send call.
        if (this.this$0.mCurrentMessageType == 1) {
            this.this$0.mBottomBar.getmEtMessage().setText("");
            Log.d(ChatConvListFragment.TAG, "Will Send MESSAGE_TYPE_PLAIN");
            this.this$0.mBradera.chatSendMessage(this.this$0.mUser, newMessage, new ChatConvListFragment$8$2(this));
        } else if (this.this$0.mCurrentMessageType == 7) {
            // The length check runs on the built quote string, not on the typed text. mMsgHelper
            // is cleared only once the quote is sent.
            String quoteMsg = QuoteUtils.quoteJSONStringBuilder(this.this$0.mMsgHelper, newMessage.getText(), this.this$0.getActivity());
            Log.d(ChatConvListFragment.TAG, "Will Send MESSAGE_TYPE_QUOTED:" + quoteMsg);
            if (AlbusUtils.isLongText(quoteMsg)) {
                AlbusUtils.setToastView(this.this$0.getActivity(), this.this$0.getString(2131625152));
            } else {
                this.this$0.mBradera.chatSendQuote(this.this$0.mUser, new Message(quoteMsg), new ChatConvListFragment$8$3(this));
                this.this$0.mBottomBar.getmEtMessage().setText("");
                this.this$0.mBottomBar.closeAttachAndEmoPanel();
                this.this$0.mMsgHelper = null;
            }
        } else if (this.this$0.mCurrentMessageType == 9) {
            // For type 9, mFilePathToSend holds JSON, and the typed text is added under "message".
            // If parsing fails, the raw value is sent unchanged.
            String dataPath = this.this$0.mFilePathToSend;
            try {
                JSONObject obj = new JSONObject(this.this$0.mFilePathToSend);
                obj.put("message", newMessage.getText());
                dataPath = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (AlbusUtils.isLongText(dataPath)) {
                AlbusUtils.setToastView(this.this$0.getActivity(), this.this$0.getString(2131625152));
            } else {
                this.this$0.mBottomBar.getmEtMessage().setText("");
                Log.d(ChatConvListFragment.TAG, "sticker-msg=" + this.this$0.mFilePathToSend);
                this.this$0.mBradera.sendStickerMsg(this.this$0.mUser, dataPath, new ChatConvListFragment$8$4(this));
                this.this$0.mBottomBar.closeAttachAndEmoPanel();
                this.this$0.mMsgHelper = null;
            }
        } else {
            // The remaining types first take a destination from the message type. A type not
            // listed here keeps the empty destination.
            String destinationUrl = "";
            if (this.this$0.mCurrentMessageType == 2) {
                Log.d(ChatConvListFragment.TAG, "Will Send MESSAGE_TYPE_PHOTO:" + this.this$0.mFilePathToSend);
                destinationUrl = "image_JPEG";
                newMessage.setAttacType(2);
            } else if (this.this$0.mCurrentMessageType == 3) {
                Log.d(ChatConvListFragment.TAG, "Will Send MESSAGE_TYPE_VIDEO:" + this.this$0.mFilePathToSend);
                destinationUrl = "video";
                newMessage.setAttacType(3);
            } else if (this.this$0.mCurrentMessageType == 4) {
                Log.d(ChatConvListFragment.TAG, "Will Send MESSAGE_TYPE_FILE:" + this.this$0.mFilePathToSend);
                destinationUrl = "data";
                newMessage.setAttacType(4);
            } else if (this.this$0.mCurrentMessageType == 8) {
                Log.d(ChatConvListFragment.TAG, "Will Send MESSAGE_TYPE_MUSIC:" + this.this$0.mFilePathToSend);
                destinationUrl = "audio";
                newMessage.setAttacType(8);
            }
            // The detected file type overrides the message type: FILE_TYPE_AUDIO forces audio and
            // FILE_TYPE_VIDEO forces video. For example, a type 2 message whose path is audio goes
            // out as audio.
            switch (Utils.getFileTypeFromPath(this.this$0.mFilePathToSend)) {
                case 2:
                    Log.d(ChatConvListFragment.TAG, "Force as Utils.FILE_TYPE_AUDIO:" + this.this$0.mFilePathToSend);
                    destinationUrl = "audio";
                    newMessage.setAttacType(8);
                    break;
                case 6:
                    Log.d(ChatConvListFragment.TAG, "Force as Utils.FILE_TYPE_VIDEO:" + this.this$0.mFilePathToSend);
                    destinationUrl = "video";
                    newMessage.setAttacType(3);
                    break;
                default:
                    Log.d(ChatConvListFragment.TAG, "Message will be send as it be:" + this.this$0.mFilePathToSend);
                    break;
            }
            // This runs last, so it overrides both earlier choices. String.equals is case
            // sensitive, so ".GIF" does not match.
            String ext = Utils.getExtension(this.this$0.mFilePathToSend);
            if (ext != null && ext.equals(".gif")) {
                // GIFs are sent as plain data so they are not re-encoded as images
                destinationUrl = "data";
                newMessage.setAttacType(4);
            }
            newMessage.setDataFilePath(this.this$0.mFilePathToSend);
            // This check covers only the caption text, not the attached file.
            if (AlbusUtils.isLongText(newMessage.getText())) {
                AlbusUtils.setToastView(this.this$0.getActivity(), this.this$0.getString(2131625152));
            } else {
                this.this$0.mBottomBar.getmEtMessage().setText("");
                this.this$0.mBradera.chatSendAttachedMessage(this.this$0.mUser, newMessage, destinationUrl, this.this$0.getActivity(), new ChatConvListFragment$8$5(this));
                this.this$0.mBottomBar.closeAttachAndEmoPanel();
                this.this$0.resetPendingState();
            }
        }
        // Runs after every type branch, including those that only showed a toast. Only the early
        // non-friend returns skip it.
        this.this$0.scrollToBottomHandler();
        this.this$0.mHasNewMessage = true;
        this.this$0.mFirstMessageHasSent = false;
        this.this$0.mLinkPreview.setLink("");
        this.this$0.setAttachedData(1, "");
    }

    public void onBtnStickerActive(ImageButton sender, boolean isSwitch) {
        // isSwitch true hides the sticker hint (GONE). For friends, "sticker_new" is committed as
        // false and the first-preview flag is cleared, so the hint stays off.
        if (isSwitch) {
            this.this$0.mLlSticker.setVisibility(8);
            if (!this.this$0.mIsNotFriend) {
                this.this$0.mPref.edit().putBoolean("sticker_new", false).commit();
                this.this$0.mIsStickerFirstPreview = false;
            }
            sender.setImageResource(2131232124);
            Log.d(ChatConvListFragment.TAG, "on emo btn clicked, position:" + (this.this$0.getListView().getCount() - 1));
        } else if (this.this$0.mIsNotFriend) {
            sender.setImageResource(2131232124);
        } else {
            sender.setImageResource(2131232221);
            // The hint is shown (VISIBLE) only until a switch clears mIsStickerFirstPreview.
            if (this.this$0.mIsStickerFirstPreview) {
                this.this$0.mLlSticker.setVisibility(0);
            }
            Log.d(ChatConvListFragment.TAG, "on sticker btn clicked, position:" + (this.this$0.getListView().getCount() - 1));
        }
    }

    public void onBtnKeyboardPressed(View v) {
        ((ChatGroupConvActivity) this.this$0.getActivity()).showKeyboard(v);
        // Restores the remembered first visible row, so showing the keyboard does not move the
        // list.
        this.this$0.getListView().setSelectionFromTop(this.this$0.mCurrentFirstVisibleItem, 0);
    }
}
