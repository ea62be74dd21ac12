/*
 * Toggles the current user's like on the status. State 1 sends -1, lowers mStatusLike, sets the
 * state to -1 and shows the unpushed icon. Any other state, including 0, sends 1, raises the
 * count, sets 1 and shows the pushed icon. Local state changes right after sendLike is called, and
 * nothing here checks the outcome. setShowliked then refreshes the display.
 */
package com.dornebex.fragment;

import android.view.View;

import com.dornebex.activity.CommentActivity;
import com.bradera.R;
import com.bradera.util.Log;

class CommentFragment$LikeClick implements View.OnClickListener {
    final CommentFragment fragment;

    CommentFragment$LikeClick(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Log.d(CommentFragment.TAG,"is me like this = "+fragment.mIsMeLikeStatus);
        // Example: count 5 with state 1 sends -1 and leaves count 4, state -1. A second click
        // sends 1 and restores count 5, state 1.
        if (fragment.mIsMeLikeStatus == 1) {
            ((CommentActivity) fragment.getActivity()).sendLike(-1, fragment.mId, fragment.mStatusSequence);
            fragment.mStatusLike--;
            fragment.mIsMeLikeStatus = -1;
            fragment.mIbLike.setImageResource(R.drawable.like_status_small);
        } else {
            ((CommentActivity) fragment.getActivity()).sendLike(1, fragment.mId, fragment.mStatusSequence);
            fragment.mStatusLike++;
            fragment.mIsMeLikeStatus = 1;
            fragment.mIbLike.setImageResource(R.drawable.like_status_small_pushed);
        }
        fragment.setShowliked();
    }
}
