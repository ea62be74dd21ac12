package com.dornebex.fragment;

import com.bradera.model.Message;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * First step of the highlight sequence. It marks the message, refreshes the list, and after 500 ms
 * posts the step that clears the mark.
 */
class GroupConvListFragment$HighlightedScrolledRunnable implements Runnable {
    private int mIndexToProceed;
    private WeakReference mThisFragmentRef;
    final GroupConvListFragment listFragment;

    public GroupConvListFragment$HighlightedScrolledRunnable(final GroupConvListFragment listFragment, final int mIndexToProceed, final GroupConvListFragment referent) {
        this.listFragment = listFragment;
        this.mIndexToProceed = 0;
        // Holds the fragment weakly so a pending post does not keep it alive. The run does nothing
        // once the fragment is collected.
        this.mThisFragmentRef = new WeakReference<>(referent);
        this.mIndexToProceed = mIndexToProceed;
    }

    @Override
    public void run() {
        final GroupConvListFragment groupConvListFragment = (GroupConvListFragment) this.mThisFragmentRef.get();
        if (groupConvListFragment == null) {
            Log.d(GroupConvListFragment.TAG, "HighlightedScrolledRunnable weak Ref is null");
            return;
        }
        ((Message) groupConvListFragment.mMessages.get(this.mIndexToProceed)).setHighlighted(true);
        groupConvListFragment.mAdapter.notifyDataSetChanged();
        GroupConvListFragment.mHandler.postDelayed(new GroupConvListFragment$NormalHighlightedScrolledRunnable(listFragment, this.mIndexToProceed, groupConvListFragment), 500L);
    }
}
