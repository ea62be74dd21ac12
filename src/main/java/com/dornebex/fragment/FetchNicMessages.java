package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The messages exchanged with someone who is not a friend (NIC messages) fill the list.
 */
class FetchNicMessages implements Callback.PrivateFetchNicMessagesCallback {
    private WeakReference mThisFragmentRef;

    FetchNicMessages(ChatConvListFragment fragment) {
        mThisFragmentRef = new WeakReference(fragment);
    }

    @Override
    public void onData(List messages) {
        ChatConvListFragment cf = (ChatConvListFragment) mThisFragmentRef.get();
        if (cf == null || cf.getActivity() == null) return;
        Log.d(ChatConvListFragment.TAG, ">>>> FetchNicMessages size:" + messages.size());
        cf.mMessages.clear();
        cf.mMessages.addAll(messages);
        cf.mAdapter.notifyDataSetChanged();
        cf.scrollToBottomHandler();
        cf.mbFirstEnter = false;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess() {
    }
}
