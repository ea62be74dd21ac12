package com.dornebex.fragment;

import com.bradera.base.Callback;

class CommentFragment$16 implements Callback.GetCountCallback{
        final CommentFragment fragment;
        
        CommentFragment$16(CommentFragment fragment)
        {
            this.fragment = fragment;
        }

        /**
         * Keeps the unread comment count and chains the like-count request before deciding whether
         * to reload.
         */
        public void onData(int count)
        {
            fragment.mBradera.requestUnreadStatusLikeCount(new CommentFragment$16$1(this, count));
        }

        public void onError()
        {
        }

        public void onSuccess()
        {
        }
    }
