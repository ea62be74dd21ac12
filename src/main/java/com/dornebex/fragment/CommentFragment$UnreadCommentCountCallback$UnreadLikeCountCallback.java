/*
 * Second step of the unread check. It receives the unread like count, together with the comment
 * count kept from the first step, and reloads the comments only if either count is above zero.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;

class CommentFragment$UnreadCommentCountCallback$UnreadLikeCountCallback implements Callback.GetCountCallback{
        final CommentFragment$UnreadCommentCountCallback outer;
        final int unreadCommentCount;
        
        CommentFragment$UnreadCommentCountCallback$UnreadLikeCountCallback(CommentFragment$UnreadCommentCountCallback outer, int unreadCommentCount)
        {
            this.outer = outer;
            this.unreadCommentCount = unreadCommentCount;
        }

        public void onData(int unreadLikeCount)
        {
            com.bradera.util.Log.d(CommentFragment.TAG, (new StringBuilder()).append("~~~checkUnreadCommentLike:").append(unreadCommentCount).append(" ").append(unreadLikeCount).toString());
            // For example, 0 comments and 0 likes skips the reload, while 0 comments and 3 likes
            // triggers getAllData(true).
            if(unreadCommentCount > 0 || unreadLikeCount > 0)
                outer.fragment.getAllData(true);
        }

        public void onError()
        {
        }

        public void onSuccess()
        {
        }
    }
