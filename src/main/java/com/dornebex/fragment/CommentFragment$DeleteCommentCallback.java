/*
 * Reloads the comment list with getAllData(false) once a delete succeeds; a failed delete is
 * ignored, with nothing logged or shown, and the list stays as it was.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;

class CommentFragment$DeleteCommentCallback implements Callback{
        final CommentFragment fragment;
        
        CommentFragment$DeleteCommentCallback(CommentFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onError()
        {
        }

        /**
         * Unlike CommentFragment$SetLikeStatusCommentCallback, this reloads directly on whatever thread delivers the
         * callback.
         */
        public void onSuccess()
        {
            fragment.getAllData(false);
        }
    }
