package com.dornebex.fragment;

import com.bradera.util.Log;

import java.lang.ref.WeakReference;

// Refreshes the list once more after the highlight was removed

class ChatConvListFragment$NormalizeRunnable
    implements Runnable
{

    final ChatConvListFragment chatFragment;
    /**
     * Last step of the highlight chain. If the fragment is gone, it only logs; otherwise it
     * refreshes the adapter again.
     */
    private WeakReference mThisFragmentRef;

    public ChatConvListFragment$NormalizeRunnable(ChatConvListFragment fragment, ChatConvListFragment thisFragment)
    {
        chatFragment = fragment;
        mThisFragmentRef = new WeakReference(thisFragment);
    }

    public void run()
    {
        ChatConvListFragment thisFragment = (ChatConvListFragment)mThisFragmentRef.get();
        if(thisFragment == null)
            Log.d(ChatConvListFragment.TAG, "NormalizeRunnable weak Ref is null");
        else
            thisFragment.mAdapter.notifyDataSetChanged();
    }
}
