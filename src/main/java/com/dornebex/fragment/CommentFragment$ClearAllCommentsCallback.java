/*
 * Replaces the fragment's comment list with freshly fetched data, hides mTvSumCommStatus and
 * redraws the list; the error and success hooks do nothing.
 */
package com.dornebex.fragment;

import android.view.View;

import com.bradera.base.Callback;

import java.util.List;

class CommentFragment$ClearAllCommentsCallback implements Callback.FetchStatusComment{
        final CommentFragment fragment;
        
        CommentFragment$ClearAllCommentsCallback(CommentFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onData(List data)
        {
            // Clearing before addAll makes the list hold exactly the new data, with nothing left
            // over from an earlier fetch; an empty result leaves it empty.
            fragment.mComment.clear();
            fragment.mComment.addAll(data);
            fragment.mTvSumCommStatus.setVisibility(View.GONE);
            fragment.mAdapter.notifyDataSetChanged();
        }

        public void onError()
        {
        }

        public void onSuccess()
        {
        }
    }
