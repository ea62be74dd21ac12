package com.dornebex.fragment;

import com.bradera.base.Callback;

class CommentFragment$12 implements Callback{
        final CommentFragment fragment;
        
        CommentFragment$12(CommentFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onError()
        {
        }

        /**
         * Posts the reload to the static handler instead of running it on the callback's thread.
         */
        public void onSuccess()
        {
            CommentFragment.mHandler.post(new CommentFragment$12$1(this));
        }
    }
