/*
 * Result handler for one attachment send that keeps its own path from construction. The error and
 * success logs therefore name the file this send was for, whatever the fragment holds when the
 * result arrives. Success also reloads the comments with getAllData(true).
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;

class CommentFragment$SendEachVideoCallback implements Callback{
        final CommentFragment fragment;
        final String path;
        
        CommentFragment$SendEachVideoCallback(CommentFragment fragment, String path)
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
