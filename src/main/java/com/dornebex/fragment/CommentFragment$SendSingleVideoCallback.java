/*
 * Result handler for an attachment send that stores the path it was built with and logs it on
 * either outcome, so each result can be matched to its file. On success it reloads the comments
 * with getAllData(true); errors change nothing else.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;

class CommentFragment$SendSingleVideoCallback implements Callback{
        final CommentFragment fragment;
        final String path;
        
        CommentFragment$SendSingleVideoCallback(CommentFragment fragment, String path)
        {
            this.fragment = fragment;
            this.path = path;
        }

        public void onError()
        {
            com.bradera.util.Log.d(CommentFragment.TAG, (new StringBuilder()).append("Error Send Attached:").append(path).toString());
        }

        public void onSuccess()
        {
            com.bradera.util.Log.d(CommentFragment.TAG, (new StringBuilder()).append("Success Send Attached:").append(path).toString());
            fragment.getAllData(true);
        }
    }
