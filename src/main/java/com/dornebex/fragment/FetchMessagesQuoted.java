package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Older messages fetched for a quote jump in a one-to-one chat: they go in front of the list and the
 * quoted sequence is looked up again there. Data and error both release the jump lock.
 */
class FetchMessagesQuoted implements Callback.PrivateFetchMessagesCallback {
    private WeakReference mThisFragmentRef;
    private long mSequenceQuoted;
    // Kept from the start: a fragment closed meanwhile has dropped its user.
    private String mLockKey;

    FetchMessagesQuoted(ChatConvListFragment fragment, long sequenceQuoted) {
        mThisFragmentRef = new WeakReference(fragment);
        mSequenceQuoted = sequenceQuoted;
        mLockKey = "jumpToQuoted_" + CatfishService.getUserPIN() + ":" + fragment.mUser.getId();
    }

    @Override
    public void onData(List messages, int rows) {
        final ChatConvListFragment cf = (ChatConvListFragment) mThisFragmentRef.get();
        if (cf == null || cf.getActivity() == null) {
            ObjectLockManager.releaseLockKey(mLockKey);
            return;
        }
        Log.d(ChatConvListFragment.TAG, ">>>> FETCH_MESSAGE_QUOTED_CB size:" + messages.size());
        cf.mMessages.addAll(0, messages);
        cf.mAdapter.notifyDataSetChanged();
        ObjectLockManager.releaseLockKey(mLockKey);
        ChatConvListFragment.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cf.jumpToQuotedAndScroll(cf.mMessages, mSequenceQuoted);
            }
        }, 100L);
    }

    @Override
    public void onError() {
        ObjectLockManager.releaseLockKey(mLockKey);
    }

    @Override
    public void onSuccess() {
    }
}
