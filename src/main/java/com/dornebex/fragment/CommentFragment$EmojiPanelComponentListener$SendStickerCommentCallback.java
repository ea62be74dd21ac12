/*
 * Result handler for a sticker comment, whose payload is the sticker JSON with the typed text
 * added. Both outcomes log, and success reloads the comments via getAllData(true).
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;

class CommentFragment$EmojiPanelComponentListener$SendStickerCommentCallback implements Callback{
        final CommentFragment$EmojiPanelComponentListener outer;
        
        CommentFragment$EmojiPanelComponentListener$SendStickerCommentCallback(CommentFragment$EmojiPanelComponentListener outer)
        {
            this.outer = outer;
        }

        public void onError()
        {
            com.bradera.util.Log.d(CommentFragment.TAG, " onError() Send comment");
        }

        public void onSuccess()
        {
            com.bradera.util.Log.d(CommentFragment.TAG, " onSuccess() Send comment");
            outer.fragment.getAllData(true);
        }
    }
