/*
 * Handles the top sequence reported for a user conversation. A positive sequence that differs from
 * mTopSequenceHelper calls getChatData(false, false, true) and is then stored.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatConvListFragment$UserTopListCheck implements Callback.FetchLongObjectCallback {
    final ChatConvListFragment fragment;

    ChatConvListFragment$UserTopListCheck(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    public void onData(Long topSequence) {
        Log.d(ChatConvListFragment.TAG, ">> checkTopList USER onData:" + topSequence + " " + this.fragment.mTopSequenceHelper);
        // Storing the value stops the same sequence from reloading again. Zero and repeated values
        // are ignored.
        if (topSequence.longValue() > 0L && this.fragment.mTopSequenceHelper != topSequence.longValue()) {
            this.fragment.getChatData(false, false, true);
            this.fragment.mTopSequenceHelper = topSequence.longValue();
        }

    }

    public void onSuccess() {
    }

    public void onError() {
    }
}
