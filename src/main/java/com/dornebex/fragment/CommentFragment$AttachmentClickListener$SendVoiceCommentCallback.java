/*
 * Handles the result of sending a voice comment from the attachment panel. On error it only logs.
 * On success it reloads the comments with getAllData(true), closes the attach and emoji panel and
 * resets the attachment with setAttachedData(1, "").
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;

class CommentFragment$AttachmentClickListener$SendVoiceCommentCallback implements Callback{
        final CommentFragment$AttachmentClickListener outer;
        
        CommentFragment$AttachmentClickListener$SendVoiceCommentCallback(CommentFragment$AttachmentClickListener outer)
        {
            this.outer = outer;
        }

        public void onError()
        {
            com.bradera.util.Log.d(CommentFragment.TAG, "Error Send Attached Voice Comment!");
        }

        public void onSuccess()
        {
            com.bradera.util.Log.d(CommentFragment.TAG, "Success Send Attached Voice Comment");
            outer.fragment.getAllData(true);
            outer.fragment.mBottomBar.closeAttachAndEmoPanel();
            outer.fragment.setAttachedData(1, "");
        }
    }
