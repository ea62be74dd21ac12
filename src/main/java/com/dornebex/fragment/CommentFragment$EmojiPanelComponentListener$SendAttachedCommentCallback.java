/*
 * Result handler for a photo or video comment sent from the bottom bar. Both outcomes log the
 * attachment path, and success also reloads the comments with getAllData(true).
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;

class CommentFragment$EmojiPanelComponentListener$SendAttachedCommentCallback implements Callback{
        final CommentFragment$EmojiPanelComponentListener outer;
        
        CommentFragment$EmojiPanelComponentListener$SendAttachedCommentCallback(CommentFragment$EmojiPanelComponentListener outer)
        {
            this.outer = outer;
        }

        public void onError()
        {
            // mFilePathToSend is read when the callback fires, so the log shows the field's value
            // at that moment, not a copy taken when the send began.
            com.bradera.util.Log.d(CommentFragment.TAG, (new StringBuilder()).append("Error Send Attached:").append(outer.fragment.mFilePathToSend).toString());
        }

        public void onSuccess()
        {
            com.bradera.util.Log.d(CommentFragment.TAG, (new StringBuilder()).append("Success Send Attached:").append(outer.fragment.mFilePathToSend).toString());
            outer.fragment.getAllData(true);
        }
    }
