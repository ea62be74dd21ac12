package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Back on the chat: when the friend's row counts unread messages, they are marked read and the
 * conversation reloads.
 */
class CheckChatUnreadCb implements Callback.FetchFriendCallback {
    private WeakReference mThisFragmentRef;

    CheckChatUnreadCb(ChatConvListFragment fragment) {
        mThisFragmentRef = new WeakReference(fragment);
    }

    @Override
    public void onData(User user, String id) {
        ChatConvListFragment cf = (ChatConvListFragment) mThisFragmentRef.get();
        if (cf == null || cf.getActivity() == null || user == null) return;
        Log.d(ChatConvListFragment.TAG, "~~~CheckChatUnreadCb:" + user.getHaveUnreadItem() + " " + user.getUnreadCount());
        if (user.getHaveUnreadItem() > 0 && user.getUnreadCount() > 0) {
            cf.resetUnread();
            cf.getAllData(false, false);
        }
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess() {
    }
}
