/*
 * Runnable that selects the last adapter row of mCommentListView: with 12 rows it selects index
 * 11, and an empty adapter gives -1.
 */
package com.dornebex.fragment;

class CommentFragment$ScrollToLastRow implements Runnable{
        final CommentFragment fragment;
        
        CommentFragment$ScrollToLastRow(CommentFragment fragment)
        {
            this.fragment = fragment;
        }

        public void run()
        {
        	fragment.mCommentListView.setSelection(fragment.mAdapter.getCount() - 1);
        }
    }
