/*
 * First step of the unread check: the unread comment count it receives is passed into a like-count
 * request, and that request's callback decides whether to reload. Errors end the chain silently.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;

class CommentFragment$UnreadCommentCountCallback implements Callback.GetCountCallback{
        final CommentFragment fragment;
        
        CommentFragment$UnreadCommentCountCallback(CommentFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onData(int count)
        {
            fragment.mBradera.requestUnreadStatusLikeCount(new CommentFragment$UnreadCommentCountCallback$UnreadLikeCountCallback(this, count));
        }

        public void onError()
        {
        }

        public void onSuccess()
        {
        }
    }
