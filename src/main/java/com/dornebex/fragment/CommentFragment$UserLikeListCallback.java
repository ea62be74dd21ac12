/*
 * Decides whether the current user has liked a comment by scanning the fetched list of users who
 * liked it. It then passes that flag, with the comment and its list position, to
 * commentClickEvent.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.model.Comment;
import com.bradera.model.User;
import com.bradera.service.CatfishService;

import java.util.Iterator;
import java.util.List;

class CommentFragment$UserLikeListCallback implements Callback.UserFetchStatusLike{
        final CommentFragment fragment;
        final Comment comment;
        final int position;
        
        CommentFragment$UserLikeListCallback(CommentFragment fragment, Comment comment, int position)
        {
            this.fragment = fragment;
            this.comment = comment;
            this.position = position;
        }

        public void onData(List data)
        {
            // Stays false for an empty list. The loop stops at the first user whose id equals
            // CatfishService.getUserPIN(), so repeated entries do not change the result.
            boolean isLiked = false;
            for(Iterator iterator = data.iterator(); iterator.hasNext();)
            {
                User user = (User)iterator.next();
                if(user.getId().equals(CatfishService.getUserPIN()))
                {
                    isLiked = true;
                    break;
                }
            }

            com.bradera.util.Log.d(CommentFragment.TAG, (new StringBuilder()).append("isMeLikeThis:").append(isLiked).toString());
            // Called only from onData, so a failed fetch of the likers never reaches
            // commentClickEvent.
            fragment.commentClickEvent(comment, position, isLiked);
        }

        public void onError()
        {
        }

        public void onSuccess()
        {
        }
    }
