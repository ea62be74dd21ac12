/*
 * Reacts to the bottom bar's emoji panel. Raising it hides the keyboard, and once it is up the
 * list is refreshed and scrolled to its end; lowering it does nothing.
 */
package com.dornebex.fragment;

import android.view.View;

import com.dornebex.activity.CommentActivity;
import com.dornebex.view.ChatsBottomBarView;

class CommentFragment$EmojiPanelAnimation implements ChatsBottomBarView.onPanelEmojiAnimation
    {
        final CommentFragment fragment;

        public void onPanelDown()
        {
        }

        public void onPanelDownFinished()
        {
        }

        /**
         * The hosting activity must be a CommentActivity, or the cast throws ClassCastException.
         */
        public void onPanelUp(View v)
        {
            ((CommentActivity)fragment.getActivity()).dismissKeyboard(v);
        }

        public void onPanelUpFinished(View v)
        {
            fragment.mCommentListView = fragment.getListView();
            fragment.mAdapter.notifyDataSetChanged();
            fragment.mCommentListView.clearFocus();
            // The scroll is posted rather than done here, so it runs after this method returns and
            // after the data-change notification above.
            fragment.mCommentListView.post(new CommentFragment$EmojiPanelAnimation$ScrollToLastRow(this));
        }

        CommentFragment$EmojiPanelAnimation(CommentFragment fragment) {
            this.fragment = fragment;
        }

        
    }
