package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Restores the saved draft of a 1:1 chat into the bottom bar.
 */
class CheckDraftCb implements Callback.FetchStringObjectCallback {
    private WeakReference mThisFragmentRef;

    CheckDraftCb(ChatConvListFragment fragment) {
        mThisFragmentRef = new WeakReference(fragment);
    }

    @Override
    public void onData(String draft) {
        Log.d(ChatConvListFragment.TAG, "onData() CheckDraftCb:" + draft);
        ChatConvListFragment fragment = (ChatConvListFragment) mThisFragmentRef.get();
        if (fragment == null || fragment.mBottomBar == null) return;
        fragment.mBottomBar.setChatMessage(draft);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess() {
    }
}
