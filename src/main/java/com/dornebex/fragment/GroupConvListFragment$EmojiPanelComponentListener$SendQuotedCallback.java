package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Send callback of the group bar (Quoted). Success reloads the conversation so the sent message
 * shows with its delivery state.
 */
class GroupConvListFragment$EmojiPanelComponentListener$SendQuotedCallback implements Callback {
    final GroupConvListFragment$EmojiPanelComponentListener mListener;

    GroupConvListFragment$EmojiPanelComponentListener$SendQuotedCallback(GroupConvListFragment$EmojiPanelComponentListener listener) {
        this.mListener = listener;
    }

    public void onSuccess() {
        Log.d(GroupConvListFragment.TAG, "Success Send Quoted GroupMessage");
        this.mListener.mFragment.mIsDeliveryStatusUpdateChat = true;
        this.mListener.mFragment.getAllData(true);
    }

    public void onError() {
        Log.d(GroupConvListFragment.TAG, "Error Send Quoted GroupMessage!");
    }
}
