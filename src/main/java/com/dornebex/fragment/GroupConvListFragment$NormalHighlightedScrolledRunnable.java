package com.dornebex.fragment;

import com.bradera.model.Message;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Second step, which clears the highlight about 500 ms after it was set.
 */
class GroupConvListFragment$NormalHighlightedScrolledRunnable implements Runnable {
    private int mIndexToProceed;
    private WeakReference mThisFragmentRef;
    final GroupConvListFragment listFragment;

    public GroupConvListFragment$NormalHighlightedScrolledRunnable(final GroupConvListFragment listFragment, final int mIndexToProceed, final GroupConvListFragment referent) {
        this.listFragment = listFragment;
        this.mIndexToProceed = 0;
        this.mThisFragmentRef = new WeakReference<>(referent);
        this.mIndexToProceed = mIndexToProceed;
    }

    @Override
    public void run() {
        final GroupConvListFragment groupConvListFragment = (GroupConvListFragment) this.mThisFragmentRef.get();
        if (groupConvListFragment == null) {
            Log.d(GroupConvListFragment.TAG, "NormalHighlightedScrolledRunnable weak Ref is null");
            return;
        }
        // Stops silently if the message list is gone. The index must still be in range.
        if (groupConvListFragment.mMessages == null) {
            return;
        }
        ((Message) groupConvListFragment.mMessages.get(this.mIndexToProceed)).setHighlighted(false);
        // With an adapter present, a final refresh follows 100 ms later, about 600 ms after the
        // highlight started.
        if (groupConvListFragment.mAdapter != null) {
            groupConvListFragment.mAdapter.notifyDataSetChanged();
            GroupConvListFragment.mHandler.postDelayed(new GroupConvListFragment$NormalizeRunnable(listFragment, groupConvListFragment), 100L);
        }
    }
}
