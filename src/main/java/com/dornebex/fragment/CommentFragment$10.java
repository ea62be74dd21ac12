package com.dornebex.fragment;

class CommentFragment$10 implements Runnable{
        final CommentFragment fragment;
        
        CommentFragment$10(CommentFragment fragment)
        {
            this.fragment = fragment;
        }

        public void run()
        {
            // Scrolls to the last comment by mComment's size, not by the adapter count.
            fragment.getListView().setSelection(fragment.mComment.size() - 1);
        }
    }
