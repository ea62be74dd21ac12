/*
 * Handles the bottom bar's input events on the comment screen. The send button branches on the
 * fragment's mCurrentMessageType: type 1 sends plain text, 9 sends a sticker JSON, 7 sends a
 * quoted comment, and 2 and 3 send a photo or video attachment. Each send has its own result
 * callback, and that callback reloads the list on success. Keyboard, sticker-button and focus
 * events show the keyboard or scroll the list to its bottom. Every branch reads shared fragment
 * state such as mReceiverId, mStatusSequence, mFilePathToSend and mCommentHelper, so these must be
 * set before send is pressed.
 */
package com.dornebex.fragment;

import android.view.View;
import android.widget.ImageButton;

import com.dornebex.activity.CommentActivity;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.ChatsBottomBarView;
import com.bradera.util.QuoteUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CommentFragment$EmojiPanelComponentListener implements ChatsBottomBarView.onEmojiPanelComponentListener
    {
        final CommentFragment fragment;

        /**
         * Requires a CommentActivity host; any other activity makes the cast throw.
         */
        public void onBtnKeyboardPressed(View v)
        {
               ((CommentActivity)fragment.getActivity()).showKeyboard(v);
        }

        public void onBtnSendPressed(String msg)
        {
            // Text comments return right after the send starts, so they skip the panel close and
            // attachment reset that the other types do.
            if(fragment.mCurrentMessageType == 1)
            {
                fragment.mBradera.sendStatusComment(fragment.mReceiverId, AlbusUtils.removeUnecessaryHtmlTag(msg), fragment.mStatusSequence, new CommentFragment$EmojiPanelComponentListener$SendTextCommentCallback(this));
                return;
            }
            if(fragment.mCurrentMessageType == 9)
            {
                // Sticker payload is kept as JSON; the typed text goes in as "message"
                String json = fragment.mFilePathToSend;
                // If the stored payload is not valid JSON, the exception is printed and the
                // unmodified string is sent without the typed text.
                try {
                    JSONObject jsonStr = new JSONObject(json);
                    jsonStr.put("message", AlbusUtils.removeUnecessaryHtmlTag(msg));
                    json = jsonStr.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                com.bradera.util.Log.d(CommentFragment.TAG, (new StringBuilder()).append("sticker-msg=").append(json).toString());
                fragment.mBradera.sendStickerStatusComment(fragment.mReceiverId, json, fragment.mStatusSequence, new CommentFragment$EmojiPanelComponentListener$SendStickerCommentCallback(this));
            }
            else if(fragment.mCurrentMessageType == 7)
            {
                // The quote is built from mCommentHelper and the raw msg. Unlike the other
                // branches, tags are not stripped here, and the length check below measures the
                // whole quoted JSON.
                String quoted = QuoteUtils.quoteJSONStringBuilder(fragment.mCommentHelper, msg, fragment.getActivity());
                com.bradera.util.Log.d(CommentFragment.TAG, (new StringBuilder()).append("Will Send MESSAGE_TYPE_QUOTED:").append(quoted).toString());
                // An over-long quote shows a toast from a string resource and returns. Nothing is
                // sent, and the panel, the attachment and mCommentHelper stay as they were.
                if(AlbusUtils.isLongText(quoted))
                {
                    AlbusUtils.setToastView(fragment.getActivity(), fragment.getString(0x7f0e04c0));
                    return;
                }
                fragment.mBradera.sendStatusComment(fragment.mReceiverId, quoted, fragment.mStatusSequence, new CommentFragment$EmojiPanelComponentListener$SendQuotedCommentCallback(this));
            }
            else
            {
                if(AlbusUtils.isLongText(AlbusUtils.removeUnecessaryHtmlTag(msg)))
                {
                    AlbusUtils.setToastView(fragment.getActivity(), fragment.getString(0x7f0e04c0));
                    return;
                }
                // Only types 2 and 3 choose an attachment kind. Any other type leaves attachedType
                // empty, so nothing is sent and only an error is logged, but the cleanup below
                // still runs.
                String attachedType = "";
                switch(fragment.mCurrentMessageType)
                {
                    case 2:
                        com.bradera.util.Log.d(CommentFragment.TAG, (new StringBuilder()).append("Will Send MESSAGE_TYPE_PHOTO:").append(fragment.mFilePathToSend).toString());
                        attachedType = "photo";
                        break;
                    case 3:
                        com.bradera.util.Log.d(CommentFragment.TAG, (new StringBuilder()).append("Will Send MESSAGE_TYPE_VIDEO:").append(fragment.mFilePathToSend).toString());
                        attachedType = "video";
                        break;
                    default:
                        break;
                }
                if(!attachedType.isEmpty())
                    fragment.mBradera.sendAttachedComment(fragment.mReceiverId, AlbusUtils.removeUnecessaryHtmlTag(msg), fragment.mStatusSequence, attachedType, fragment.mFilePathToSend, fragment.getActivity(), new CommentFragment$EmojiPanelComponentListener$SendAttachedCommentCallback(this));
                else
                    com.bradera.util.Log.d(CommentFragment.TAG, "Error Set Attached type!");
                // This branch returns after its own cleanup, which adds resetPendingState but does
                // not clear mCommentHelper.
                fragment.mBottomBar.closeAttachAndEmoPanel();
                fragment.setAttachedData(1, "");
                fragment.resetPendingState();
                return;
            }
            // Reached only by the sticker path and by a quoted comment that was sent; clearing
            // mCommentHelper drops the quoted comment used above.
            fragment.mBottomBar.closeAttachAndEmoPanel();
            fragment.setAttachedData(1, "");
            fragment.mCommentHelper = null;
        }

        public void onBtnStickerActive(ImageButton stickerBtn, boolean show)
        {
            // Showing the sticker panel swaps the button image and scrolls the list to the bottom;
            // hiding it only restores the other image.
            if(show)
            {
                stickerBtn.setImageResource(0x7f08057c);
                fragment.scrollToBottomHandler();
                com.bradera.util.Log.d(CommentFragment.TAG, (new StringBuilder()).append("on emo btn clicked, position:").append(fragment.getListView().getCount() - 1).toString());
            }
            else
            {
                stickerBtn.setImageResource(0x7f0805dd);
            }
        }

        public void onEditTextFocusChanged(boolean hasFocus)
        {
            fragment.scrollToBottomHandler();
        }

        CommentFragment$EmojiPanelComponentListener(CommentFragment fragment) {
            this.fragment = fragment;
        }

        
    }
