/*
 * After a like change succeeds, queues the reload on the static CommentFragment.mHandler rather
 * than calling getAllData directly, so it runs on that handler's thread; failures are ignored.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;

class CommentFragment$SetLikeStatusCommentCallback implements Callback{
        final CommentFragment fragment;
        
        CommentFragment$SetLikeStatusCommentCallback(CommentFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onError()
        {
        }

        public void onSuccess()
        {
            CommentFragment.mHandler.post(new CommentFragment$SetLikeStatusCommentCallback$ReloadData(this));
        }
    }
