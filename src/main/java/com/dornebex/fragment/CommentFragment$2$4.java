package com.dornebex.fragment;

import com.bradera.base.Callback;

class CommentFragment$2$4 implements Callback{
        final CommentFragment$2 outer;
        
        CommentFragment$2$4(CommentFragment$2 outer)
        {
            this.outer = outer;
        }

        public void onError()
        {
            // mFilePathToSend is read when this callback fires, so the log shows its value at that
            // moment, which may differ from the path that was sent.
            com.bradera.util.Log.d(CommentFragment.TAG, (new StringBuilder()).append("Error Send Attached:").append(outer.fragment.mFilePathToSend).toString());
        }

        public void onSuccess()
        {
            com.bradera.util.Log.d(CommentFragment.TAG, (new StringBuilder()).append("Success Send Attached:").append(outer.fragment.mFilePathToSend).toString());
            outer.fragment.getAllData(true);
        }
    }
