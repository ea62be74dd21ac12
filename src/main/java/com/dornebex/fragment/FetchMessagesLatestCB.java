package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.model.Message;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The messages after those shown. With the delivery flag the fetch started at the first row and
 * brings those rows again with their new delivery state, so they replace the rows shown;
 * otherwise new messages are appended, ahead of a typing placeholder.
 */
class FetchMessagesLatestCB implements Callback.PrivateFetchMessagesCallback {
    private WeakReference mThisFragmentRef;
    private boolean mFetched;
    private boolean mIsDeliveryUpdate;

    FetchMessagesLatestCB(ChatConvListFragment fragment, boolean fetched, boolean isDeliveryUpdate) {
        mThisFragmentRef = new WeakReference(fragment);
        mFetched = fetched;
        mIsDeliveryUpdate = isDeliveryUpdate;
    }

    @Override
    public void onData(List messages, int rows) {
        ChatConvListFragment cf = (ChatConvListFragment) mThisFragmentRef.get();
        if (cf == null || cf.getActivity() == null) {
            Log.d(ChatConvListFragment.TAG, "FetchMessagesLatestCB weak Ref is null");
            return;
        }
        Log.d(ChatConvListFragment.TAG, ">>>> FetchMessagesLatestCB size:" + messages.size() + " " + mIsDeliveryUpdate);
        if (messages.size() == 0) return;
        int shown = cf.mMessages.size();
        Message typing = null;
        int last = cf.mMessages.size() - 1;
        if (last >= 0 && ((Message) cf.mMessages.get(last)).getType() == CatfishRESTAPI.MessageType.WRITING.ordinal()) {
            typing = (Message) cf.mMessages.remove(last);
        }
        if (mIsDeliveryUpdate) {
            cf.mMessages.clear();
            cf.mMessages.addAll(messages);
        } else {
            for (Object o : messages) {
                Message m = (Message) o;
                if (!cf.checkForDuplicateAddMessage(m.getSequence())) cf.mMessages.add(m);
            }
        }
        if (typing != null) cf.mMessages.add(typing);
        cf.mAdapter.notifyDataSetChanged();
        // At the bottom the list follows the new messages; scrolled up, the new-message badge counts them.
        int lastVisible = cf.getListView().getLastVisiblePosition();
        if (mFetched || lastVisible >= shown - 1) {
            cf.scrollToBottomHandler();
        } else {
            cf.mHasNewMessage = true;
            cf.unreadMsgSetting();
        }
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess() {
    }
}
