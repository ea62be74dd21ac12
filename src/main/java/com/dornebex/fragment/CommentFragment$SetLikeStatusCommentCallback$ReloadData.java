/*
 * Runnable posted by the like-status callback that reloads the comment list with getAllData(false)
 * on whichever thread runs mHandler's queue.
 */
package com.dornebex.fragment;

class CommentFragment$SetLikeStatusCommentCallback$ReloadData implements Runnable{
        final CommentFragment$SetLikeStatusCommentCallback outer;
        
        CommentFragment$SetLikeStatusCommentCallback$ReloadData(CommentFragment$SetLikeStatusCommentCallback outer)
        {
            this.outer = outer;
        }

        public void run()
        {
            outer.fragment.getAllData(false);
        }
    }
