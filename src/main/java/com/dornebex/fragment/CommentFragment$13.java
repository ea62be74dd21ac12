package com.dornebex.fragment;

import com.bradera.base.Callback;

class CommentFragment$13 implements Callback{
        final CommentFragment fragment;
        
        CommentFragment$13(CommentFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onError()
        {
        }

        /**
         * Unlike CommentFragment$12, this reloads directly on whatever thread delivers the
         * callback.
         */
        public void onSuccess()
        {
            fragment.getAllData(false);
        }
    }
