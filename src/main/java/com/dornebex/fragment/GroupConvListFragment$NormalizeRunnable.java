package com.dornebex.fragment;

import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Last step of the highlight sequence, a plain list refresh.
 */
class GroupConvListFragment$NormalizeRunnable implements Runnable {
    private WeakReference mThisFragmentRef;
    final GroupConvListFragment listFragment;

    public GroupConvListFragment$NormalizeRunnable(final GroupConvListFragment listFragment, final GroupConvListFragment referent) {
        this.listFragment = listFragment;
        this.mThisFragmentRef = new WeakReference<>(referent);
    }

    @Override
    public void run() {
        final GroupConvListFragment groupConvListFragment = (GroupConvListFragment) this.mThisFragmentRef.get();
        if (groupConvListFragment == null) {
            Log.d(GroupConvListFragment.TAG, "NormalizeRunnable weak Ref is null");
            return;
        }
        // Does nothing if the fragment was collected or its adapter is null.
        if (groupConvListFragment.mAdapter == null) {
            return;
        }
        groupConvListFragment.mAdapter.notifyDataSetChanged();
    }
}
