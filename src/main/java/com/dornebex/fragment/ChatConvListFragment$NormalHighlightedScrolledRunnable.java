package com.dornebex.fragment;

import com.bradera.model.Message;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

// Removes the highlight from the message at the given index, then schedules a final refresh

class ChatConvListFragment$NormalHighlightedScrolledRunnable
    implements Runnable
{

    /**
     * Second step of the highlight: clears the flag, then refreshes once more 100 ms later.
     */
    final ChatConvListFragment chatFragment;
    private int mIndexToProceed;
    /**
     * Weak, so a pending post does not keep a closed fragment alive; if it is gone, the run only
     * logs.
     */
    private WeakReference mThisFragmentRef;

    public ChatConvListFragment$NormalHighlightedScrolledRunnable(ChatConvListFragment fragment, int index, ChatConvListFragment thisFragment)
    {
        chatFragment = fragment;
        mIndexToProceed = 0;
        mThisFragmentRef = new WeakReference(thisFragment);
        mIndexToProceed = index;
    }

    public void run()
    {
        ChatConvListFragment thisFragment = (ChatConvListFragment)mThisFragmentRef.get();
        if(thisFragment == null)
        {
            Log.d(ChatConvListFragment.TAG, "NormalHighlightedScrolledRunnable weak Ref is null");
        } else
        {
            ((Message)thisFragment.mMessages.get(mIndexToProceed)).setHighlighted(false);
            thisFragment.mAdapter.notifyDataSetChanged();
            ChatConvListFragment.mHandler.postDelayed(new ChatConvListFragment$NormalizeRunnable(chatFragment, thisFragment), 100L);
        }
    }
}
