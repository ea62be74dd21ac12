/*
 * Drives sending from the chat bar, branching on the activity's current message type. Type 1 sends
 * plain text, 9 merges the typed text into the pending sticker JSON, 7 quotes the selected
 * comment, and otherwise a pending photo (2) or video (3) is uploaded with the text as caption.
 * Sends go asynchronously through mBradera, and each callback refetches comments on success.
 * Sticker, quote and caption text over the length limit is refused with a toast. The remaining
 * methods show the keyboard, scroll down when the sticker panel opens, and update the dummy view
 * on focus changes.
 */
package com.dornebex.activity;

import android.view.View;
import android.widget.ImageButton;

import com.dornebex.util.AlbusUtils;
import com.dornebex.view.ChatsBottomBarView;
import com.bradera.util.Log;
import com.bradera.util.QuoteUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileFriendActivity$EmojiPanelComponentListener
        implements ChatsBottomBarView.onEmojiPanelComponentListener
{

    ProfileFriendActivity$EmojiPanelComponentListener(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void onBtnKeyboardPressed(View view)
    {

        profileActivity.showKeyboard(view);

    }

    public void onBtnSendPressed(final String messageString)
    {


        if(profileActivity.mCurrentMessageType == 1){
            // The input is cleared before the asynchronous send, so the typed text is gone even if
            // the send fails.
            profileActivity.mChatBar.getmEtMessage().setText("");
            // The text is passed through removeUnecessaryHtmlTag and sent with the owner id and
            // status sequence.
            profileActivity.mBradera.sendStatusComment(profileActivity.mId,
                    AlbusUtils.removeUnecessaryHtmlTag(messageString), profileActivity.mStatusSeq,
                    new ProfileFriendActivity$EmojiPanelComponentListener$SendTextCommentCallback(this));

        }else if(profileActivity.mCurrentMessageType == 9) {

            // The pending sticker JSON carries the typed text as its "message" field
            String msg2 = profileActivity.mFilePathToSend;
            try {
                // If mFilePathToSend is not valid JSON, the exception is only printed and the
                // unchanged string is sent without the typed text. For example, a one-field object
                // plus typed "hi" gains "message":"hi".
                JSONObject obj = new JSONObject(msg2);
                obj.put("message", AlbusUtils.removeUnecessaryHtmlTag(messageString));
                msg2 = obj.toString();
            } catch (JSONException aE) {
                aE.printStackTrace();
            }
            // The length check covers the whole JSON, so sticker data counts toward the limit. On
            // rejection the method returns early, leaving the typed text and the pending sticker
            // in place.
            if (AlbusUtils.isLongText(msg2)){
                AlbusUtils.setToastView( profileActivity, profileActivity.getString(2131625152));
                return;
            } else {
                profileActivity.mChatBar.getmEtMessage().setText("");
                Log.d(ProfileFriendActivity.TAG, "sticker-msg=" + msg2);
                profileActivity.mBradera.sendStickerStatusComment(profileActivity.mId,
                        msg2, profileActivity.mStatusSeq, new ProfileFriendActivity$EmojiPanelComponentListener$SendStickerCommentCallback(this));

                profileActivity.mChatBar.closeAttachAndEmoPanel();
                // mCommentHelper, the quote source for type 7, is cleared here as well.
                profileActivity.mCommentHelper = null;
            }

        }else if(profileActivity.mCurrentMessageType == 7) {

            // mCommentHelper holds the comment being quoted; the builder combines it with the new
            // text.
            String quotedMessage = QuoteUtils.quoteJSONStringBuilder(profileActivity.mCommentHelper, messageString, profileActivity);
            Log.d(ProfileFriendActivity.TAG, "Will Send MESSAGE_TYPE_QUOTED:" + quotedMessage);

            if(AlbusUtils.isLongText(quotedMessage)){
                AlbusUtils.setToastView(profileActivity, profileActivity.getString(2131625152));
                return;
            }else {
                profileActivity.mBradera.sendStatusComment(profileActivity.mId, quotedMessage, profileActivity.mStatusSeq,
                        new ProfileFriendActivity$EmojiPanelComponentListener$SendQuoteCommentCallback(this));
                // In this branch the input is cleared after the send call, unlike the text and
                // sticker branches.
                profileActivity.mChatBar.getmEtMessage().setText("");
                profileActivity.mChatBar.closeAttachAndEmoPanel();
                profileActivity.mCommentHelper = null;
            }
        }


        else {

            // Captions are length-checked after HTML cleanup. An overlong caption only shows a
            // toast and does not return, so the link preview and attached data below are still
            // reset.
            if (AlbusUtils.isLongText(AlbusUtils.removeUnecessaryHtmlTag(messageString))) {
                AlbusUtils.setToastView(profileActivity, profileActivity.getString(2131625152));
            }else{
                profileActivity.mChatBar.getmEtMessage().setText("");
                String _type = "";
                // Only types 2 and 3 map to an upload type. Any other value leaves _type empty and
                // logs an error, but the panel is still closed and the pending state reset.
                switch (profileActivity.mCurrentMessageType) {

                    case 2:
                        Log.d(ProfileFriendActivity.TAG, "Will Send MESSAGE_TYPE_PHOTO:" + profileActivity.mFilePathToSend);
                        _type = "photo";
                        break;

                    case 3:
                        Log.d(ProfileFriendActivity.TAG, "Will Send MESSAGE_TYPE_VIDEO:" + profileActivity.mFilePathToSend);
                        _type = "video";
                        break;
                }

                if (!_type.isEmpty())
                    profileActivity.mBradera.sendAttachedComment(profileActivity.mId, AlbusUtils.removeUnecessaryHtmlTag(messageString), profileActivity.mStatusSeq, _type, profileActivity.mFilePathToSend,profileActivity, new ProfileFriendActivity$EmojiPanelComponentListener$SendAttachedCommentCallback(this));
                else
                    Log.d(ProfileFriendActivity.TAG, "Error Set Attached type!");


                profileActivity.mChatBar.closeAttachAndEmoPanel();
                // resetPendingState runs only on this path; the sticker and quote branches clear
                // mCommentHelper themselves.
                profileActivity.resetPendingState();

            }
        }

        // This runs on every path except a rejected sticker or quote text. The link preview and the
        // attached data go back to type 1 even when nothing was sent.
        profileActivity.mLinkPreview.setLink("");
        profileActivity.setAttachedData(0x1,"");
    }

    public void onBtnStickerActive(ImageButton button, boolean active)
    {
        if (active)
        {
            // Only activation is handled; on deactivation the button image and scroll position are
            // left as they are.
            button.setImageResource(2131232124);
            profileActivity.scrollToBottomHandler();
        }
    }

    public void onEditTextFocusChanged(boolean hasFocus)
    {
        Log.d(ProfileFriendActivity.TAG, " ... onEditTextFocusChanged():" + hasFocus);
        // Any focus change, gained or lost, calls manageDummyView with false.
        profileActivity.manageDummyView(false);
    }

    final ProfileFriendActivity profileActivity;
}
