/*
 * Handles the chat bar's keyboard, sticker and send actions for comments on the user's own status.
 * Sending reads the user's PIN and status sequence, then branches on the activity's
 * mCurrentMessageType: 1 sends plain text and 9 merges the typed text into the pending sticker
 * JSON. Type 7 wraps the text as a quote of mCommentHelper, and every other type goes to the
 * attachment path, where only 2 (photo) and 3 (video) are sent. Each send passes a callback that
 * refetches the comments on success. The pending attachment fields read here live on the activity
 * and are shared with the attachment listener.
 */
package com.dornebex.activity;

import com.dornebex.R;

import android.view.View;
import android.widget.ImageButton;

import com.dornebex.util.AlbusUtils;
import com.dornebex.view.ChatsBottomBarView;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;
import com.bradera.util.QuoteUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileActivity$EmojiPanelComponentListener implements ChatsBottomBarView.onEmojiPanelComponentListener {
    final ProfileActivity activity;

    ProfileActivity$EmojiPanelComponentListener(ProfileActivity activity) {
        this.activity = activity;
    }

    public void onEditTextFocusChanged(boolean hasFocus) {
        this.activity.manageDummyView(false);
    }

    public void onBtnKeyboardPressed(View view) {
        this.activity.showKeyboard(view);
    }

    public void onBtnStickerActive(ImageButton btnSticker, boolean isActive) {
        if (isActive) {
            // When the sticker button turns active, its image is swapped and the list is scrolled
            // to the bottom; becoming inactive changes nothing here.
            btnSticker.setImageResource(2131232124);
            this.activity.scrollToBottomHandler();
        }
    }

    public void onBtnSendPressed(String message) {
        CatfishPreferences catfishPreferences = CatfishService.getCatfishPreferences();
        // Receiver and sequence are refreshed on every send so each comment targets the current
        // status; the sequence defaults to 0 when none is stored.
        this.activity.mReceiverId = CatfishService.getUserPIN();
        this.activity.mStatusSequence = catfishPreferences.getLong("userstatus_seq", 0);
        String stickerMessage;
        String attachedPreviewMessage;
        // Type 1 skips the length check that the other branches apply.
        if (this.activity.mCurrentMessageType == 1) {
            this.activity.mChatBar.getmEtMessage().setText("");
            this.activity.mBradera.sendStatusComment(this.activity.mReceiverId, AlbusUtils.removeUnecessaryHtmlTag(message), this.activity.mStatusSequence, new ProfileActivity$EmojiPanelComponentListener$SendTextCommentCallback(this));
        } else if (this.activity.mCurrentMessageType == 9) {
            stickerMessage = this.activity.mFilePathToSend;
            try {
                // The pending sticker string is parsed as a JSON object, and the cleaned text is
                // added under "message".
                JSONObject objectSticker = new JSONObject(stickerMessage);
                objectSticker.put("message", AlbusUtils.removeUnecessaryHtmlTag(message));
                stickerMessage = objectSticker.toString();
            } catch (JSONException e) {
                // If the string does not parse, the typed text is dropped and the unchanged string
                // is sent.
                e.printStackTrace();
            }
            // The length check covers the whole JSON, not only the typed text.
            if (AlbusUtils.isLongText(stickerMessage)) {
                AlbusUtils.setToastView(this.activity, this.activity.getString(R.string.message_too_long));
                // Returning here skips the reset at the end, so the sticker stays pending and the
                // typed text stays in the field.
                return;
            } else {
                this.activity.mChatBar.getmEtMessage().setText("");
                Log.d(ProfileActivity.TAG, "sticker-msg=" + stickerMessage);
                this.activity.mBradera.sendStickerStatusComment(this.activity.mReceiverId, stickerMessage, this.activity.mStatusSequence, new ProfileActivity$EmojiPanelComponentListener$SendStickerCommentCallback(this));
                this.activity.mChatBar.closeAttachAndEmoPanel();
                this.activity.mCommentHelper = null;
            }
        } else if (this.activity.mCurrentMessageType != 7) {
            // Any type other than 1, 9 and 7 arrives here, including unknown values.
            if (AlbusUtils.isLongText(AlbusUtils.removeUnecessaryHtmlTag(message))) {
                AlbusUtils.setToastView(this.activity, this.activity.getString(R.string.message_too_long));
                return;
            } else {
                this.activity.mChatBar.getmEtMessage().setText("");
                stickerMessage = "";
                // Only 2 and 3 map to an attachment kind. Any other type leaves the kind empty,
                // logs an error and sends nothing, yet the field is still cleared and the pending
                // state reset.
                switch (this.activity.mCurrentMessageType) {
                    case 2:
                        Log.d(ProfileActivity.TAG, "Will Send MESSAGE_TYPE_PHOTO:" + this.activity.mFilePathToSend);
                        stickerMessage = "photo";
                        break;
                    case 3:
                        Log.d(ProfileActivity.TAG, "Will Send MESSAGE_TYPE_VIDEO:" + this.activity.mFilePathToSend);
                        stickerMessage = "video";
                        break;
                }
                if (!stickerMessage.isEmpty()) {
                    this.activity.mBradera.sendAttachedComment(this.activity.mReceiverId, AlbusUtils.removeUnecessaryHtmlTag(message), this.activity.mStatusSequence, stickerMessage, this.activity.mFilePathToSend, this.activity, new ProfileActivity$EmojiPanelComponentListener$SendAttachedCommentCallback(this));
                } else {
                    Log.d(ProfileActivity.TAG, "Error Set Attached type!");
                }
                this.activity.mChatBar.closeAttachAndEmoPanel();
                this.activity.resetPendingState();
            }
        } else {
            // The quote JSON is built from the stored comment and the typed text, and its full
            // length is what gets checked.
            attachedPreviewMessage = QuoteUtils.quoteJSONStringBuilder(this.activity.mCommentHelper, message, this.activity);
            Log.d(ProfileActivity.TAG, "Will Send MESSAGE_TYPE_QUOTED:" + attachedPreviewMessage);
            if (AlbusUtils.isLongText(attachedPreviewMessage)) {
                AlbusUtils.setToastView(this.activity, this.activity.getString(R.string.message_too_long));
                return;
            } else {
                this.activity.mBradera.sendStatusComment(this.activity.mReceiverId, attachedPreviewMessage, this.activity.mStatusSequence, new ProfileActivity$EmojiPanelComponentListener$SendQuotedCommentCallback(this));
                // Here the field is cleared after the send call, while the other branches clear it
                // before sending.
                this.activity.mChatBar.getmEtMessage().setText("");
                this.activity.mChatBar.closeAttachAndEmoPanel();
                this.activity.mCommentHelper = null;
            }
        }
        // Runs on every path but the too-long branches, which return first and keep the pending
        // attachment, so the preview link and the attachment type 1 are reset after each send.
        this.activity.mLinkPreview.setLink("");
        this.activity.setAttachedData(1, "");
    }
}
