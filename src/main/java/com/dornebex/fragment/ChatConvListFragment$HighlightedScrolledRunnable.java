package com.dornebex.fragment;

import com.bradera.model.Message;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

// Highlights the message at the given index, then schedules removing the highlight

class ChatConvListFragment$HighlightedScrolledRunnable
    implements Runnable
{

    /**
     * Highlights one message and, 500 ms later, starts the un-highlight step.
     */
    final ChatConvListFragment chatFragment;
    private int mIndexToProceed;
    /**
     * Weak, so a pending post does not keep a closed fragment alive; if it is gone, the run only
     * logs.
     */
    private WeakReference mThisFragmentRef;

    public ChatConvListFragment$HighlightedScrolledRunnable(ChatConvListFragment fragment, int index, ChatConvListFragment thisFragment)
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
            Log.d(ChatConvListFragment.TAG, "HighlightedScrolledRunnable weak Ref is null");
        } else
        {
            ((Message)thisFragment.mMessages.get(mIndexToProceed)).setHighlighted(true);
            thisFragment.mAdapter.notifyDataSetChanged();
            ChatConvListFragment.mHandler.postDelayed(new ChatConvListFragment$NormalHighlightedScrolledRunnable(chatFragment, mIndexToProceed, thisFragment), 500L);
        }
    }
}
