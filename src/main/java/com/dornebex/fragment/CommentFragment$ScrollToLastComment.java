/*
 * Runnable that selects the last comment, sized by mComment rather than the adapter; with 5
 * comments it selects index 4 in the fragment's list view.
 */
package com.dornebex.fragment;

class CommentFragment$ScrollToLastComment implements Runnable{
        final CommentFragment fragment;
        
        CommentFragment$ScrollToLastComment(CommentFragment fragment)
        {
            this.fragment = fragment;
        }

        public void run()
        {
            fragment.getListView().setSelection(fragment.mComment.size() - 1);
        }
    }
