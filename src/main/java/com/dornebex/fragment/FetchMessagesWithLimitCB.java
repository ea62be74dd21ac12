package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.model.Message;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A page of a 1:1 conversation from the database: older messages go in front of those shown
 * (show more), otherwise the page replaces the list. The fragment is held weakly so a pending fetch
 * does not keep it alive.
 */
class FetchMessagesWithLimitCB implements Callback.PrivateFetchMessagesCallback {
    private WeakReference mThisFragmentRef;
    private boolean mFetched;
    private boolean mScrollDown;
    private boolean mIsShowMore;
    private int mPosToScroll;

    FetchMessagesWithLimitCB(ChatConvListFragment fragment, boolean fetched, boolean scrollDown, boolean isShowMore, int posToScroll) {
        mThisFragmentRef = new WeakReference(fragment);
        mFetched = fetched;
        mScrollDown = scrollDown;
        mIsShowMore = isShowMore;
        mPosToScroll = posToScroll;
    }

    @Override
    public void onData(List messages, int rows) {
        ChatConvListFragment cf = (ChatConvListFragment) mThisFragmentRef.get();
        if (cf == null || cf.getActivity() == null) {
            Log.d(ChatConvListFragment.TAG, "FetchMessagesWithLimitCB weak Ref is null");
            return;
        }
        Log.d(ChatConvListFragment.TAG, ">>>> FetchMessagesWithLimitCB size:" + messages.size() + " " + mFetched + " " + mScrollDown + " " + mIsShowMore);
        if (mIsShowMore) {
            int added = 0;
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message m = (Message) messages.get(i);
                if (!cf.checkForDuplicateAddMessage(m.getSequence())) {
                    cf.mMessages.add(0, m);
                    added++;
                }
            }
            cf.mAdapter.notifyDataSetChanged();
            // The row that was on top stays in sight.
            cf.getListView().setSelection(added);
        } else {
            cf.mMessages.clear();
            cf.mMessages.addAll(messages);
            cf.mAdapter.setUnreadMsgCount(cf.mUnreadCount);
            cf.mAdapter.notifyDataSetChanged();
            if (mPosToScroll > -1) {
                cf.setListSelection(mPosToScroll);
            } else if (cf.mUnreadCount > 0 && cf.mUnreadCount < cf.mMessages.size()) {
                cf.setListSelection(cf.mMessages.size() - cf.mUnreadCount);
            } else {
                cf.scrollToBottomHandler();
            }
            cf.unreadMsgSetting();
        }
        cf.mbFirstEnter = false;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess() {
    }
}
