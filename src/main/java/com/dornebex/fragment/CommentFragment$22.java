package com.dornebex.fragment;

class CommentFragment$22 implements Runnable{
        final CommentFragment fragment;
        
        CommentFragment$22(CommentFragment fragment)
        {
            this.fragment = fragment;
        }

        public void run()
        {
        	// Scrolls back to the first row.
        	fragment.mCommentListView.setSelection(0);
        }
    }
