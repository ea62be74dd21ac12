/*
 * Runnable that moves the comment list to its first row by selecting index 0 of mCommentListView,
 * which must already be set when it runs.
 */
package com.dornebex.fragment;

class CommentFragment$ScrollToFirstRow implements Runnable{
        final CommentFragment fragment;
        
        CommentFragment$ScrollToFirstRow(CommentFragment fragment)
        {
            this.fragment = fragment;
        }

        public void run()
        {
        	fragment.mCommentListView.setSelection(0);
        }
    }
