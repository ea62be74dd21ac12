package com.dornebex.fragment;

class CommentFragment$1$1 implements Runnable{
        final CommentFragment$1 outer;
        
        CommentFragment$1$1(CommentFragment$1 outer)
        {
            this.outer = outer;
        }

        public void run()
        {
            // Jumps to the last row. The index is -1 when the adapter is empty.
            outer.fragment.mCommentListView.setSelection(outer.fragment.mAdapter.getCount() - 1);
        }
    }
