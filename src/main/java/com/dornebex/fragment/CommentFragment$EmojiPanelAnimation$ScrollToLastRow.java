/*
 * Runnable posted when the emoji panel finishes rising; it selects the last adapter row, for
 * example index 9 of 10 rows, in the fragment's list.
 */
package com.dornebex.fragment;

class CommentFragment$EmojiPanelAnimation$ScrollToLastRow implements Runnable{
        final CommentFragment$EmojiPanelAnimation outer;
        
        CommentFragment$EmojiPanelAnimation$ScrollToLastRow(CommentFragment$EmojiPanelAnimation outer)
        {
            this.outer = outer;
        }

        public void run()
        {
            outer.fragment.mCommentListView.setSelection(outer.fragment.mAdapter.getCount() - 1);
        }
    }
