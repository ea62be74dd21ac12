package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.model.Message;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;
import com.bradera.service.CatfishService;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Older messages from the database search, from the first match on: they go in front of the list,
 * the match is searched again there and highlighted. The search lock of the keyword is released.
 */
class FetchMessagesSearchResult implements Callback.PrivateFetchMessagesCallback {
    private WeakReference mThisFragmentRef;
    private String mKeyword;

    FetchMessagesSearchResult(ChatConvListFragment fragment, String keyword) {
        mThisFragmentRef = new WeakReference(fragment);
        mKeyword = keyword;
    }

    @Override
    public void onData(List messages, int rows) {
        ChatConvListFragment cf = (ChatConvListFragment) mThisFragmentRef.get();
        if (cf == null || cf.getActivity() == null) return;
        ObjectLockManager.releaseLockKey("searchByKeyword_" + CatfishService.getUserPIN() + ":" + cf.mUser.getId());
        Log.d(ChatConvListFragment.TAG, ">>>> FetchMessagesSearchResult size:" + messages.size() + " " + mKeyword);
        int added = 0;
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = (Message) messages.get(i);
            if (!cf.checkForDuplicateAddMessage(m.getSequence())) {
                cf.mMessages.add(0, m);
                added++;
            }
        }
        cf.mAdapter.notifyDataSetChanged();
        cf.mSearchPointer += added;
        for (int i = added; i >= 1; i--) {
            if (cf.messageMatching(i, mKeyword)) {
                cf.setFlagMatching();
                return;
            }
        }
        com.dornebex.util.AlbusUtils.setToastView(cf.getActivity(), cf.getResources().getString(2131624704));
    }

    @Override
    public void onError() {
        ChatConvListFragment cf = (ChatConvListFragment) mThisFragmentRef.get();
        if (cf == null) return;
        ObjectLockManager.releaseLockKey("searchByKeyword_" + CatfishService.getUserPIN() + ":" + cf.mUser.getId());
    }

    @Override
    public void onSuccess() {
    }
}
