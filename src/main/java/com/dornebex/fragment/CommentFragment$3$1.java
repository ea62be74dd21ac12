package com.dornebex.fragment;

import com.bradera.base.Callback;

class CommentFragment$3$1 implements Callback{
        final CommentFragment$3 outer;
        
        CommentFragment$3$1(CommentFragment$3 outer)
        {
            this.outer = outer;
        }

        public void onError()
        {
            com.bradera.util.Log.d(CommentFragment.TAG, "Error Send Attached Voice Comment!");
        }

        /**
         * Only success reloads the list, closes the panel and resets to type 1 with an empty path.
         * An error leaves the pending voice attachment in place.
         */
        public void onSuccess()
        {
            com.bradera.util.Log.d(CommentFragment.TAG, "Success Send Attached Voice Comment");
            outer.this$0.getAllData(true);
            outer.this$0.mBottomBar.closeAttachAndEmoPanel();
            outer.this$0.setAttachedData(1, "");
        }
    }
