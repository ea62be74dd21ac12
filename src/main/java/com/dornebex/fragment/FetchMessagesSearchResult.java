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
    // Kept from the start: a fragment closed meanwhile has dropped its user.
    private String mLockKey;

    FetchMessagesSearchResult(ChatConvListFragment fragment, String keyword) {
        mThisFragmentRef = new WeakReference(fragment);
        mKeyword = keyword;
        mLockKey = "searchByKeyword_" + CatfishService.getUserPIN() + ":" + fragment.mUser.getId();
    }

    @Override
    public void onData(List messages, int rows) {
        ChatConvListFragment cf = (ChatConvListFragment) mThisFragmentRef.get();
        ObjectLockManager.releaseLockKey(mLockKey);
        if (cf == null || cf.getActivity() == null) return;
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
        for (int i = added - 1; i >= 0; i--) {
            if (cf.messageMatching(i, mKeyword)) {
                cf.setFlagMatching();
                return;
            }
        }
        com.dornebex.util.AlbusUtils.setToastView(cf.getActivity(), cf.getResources().getString(2131624704));
    }

    @Override
    public void onError() {
        ObjectLockManager.releaseLockKey(mLockKey);
    }

    @Override
    public void onSuccess() {
    }
}
