/*
 * Handles the top sequence reported for a channel conversation. A positive sequence that differs
 * from mTopSequenceHelper calls getChatData(false, false, true) and is then stored, so the same
 * value does not reload twice. For official conversations whose reported sequence is zero, it
 * calls checkMessageAtTopChannel while mTopChannelLock is still zero. The nested
 * TopChannelMessageCheck then sets that lock.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.model.Message;
import com.bradera.util.Log;

class ChatConvListFragment$ChannelTopListCheck implements Callback.FetchLongObjectCallback {
    final ChatConvListFragment fragment;

    ChatConvListFragment$ChannelTopListCheck(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    public void onData(Long topSequence) {
        Log.d(ChatConvListFragment.TAG, ">> checkTopList Channel onData:" + topSequence + " " + this.fragment.mTopSequenceHelper + " " + this.fragment.mTopChannelLock);
        if (topSequence.longValue() > 0L && this.fragment.mTopSequenceHelper != topSequence.longValue()) {
            this.fragment.getChatData(false, false, true);
            this.fragment.mTopSequenceHelper = topSequence.longValue();
        }

        if (this.fragment.mIsOfficial && topSequence.longValue() == 0L && this.fragment.mTopChannelLock == 0L && this.fragment.mMessages.size() > 1) {
            // The sequence is taken from index 1, not 0. If that sequence is 0 and a third message
            // exists, index 2 is used instead; for example, sequences [x, 0, 57] send 57.
            long sequence = ((Message) this.fragment.mMessages.get(1)).getSequence();
            if (this.fragment.mMessages.size() > 2 && sequence == 0L) {
                sequence = ((Message) this.fragment.mMessages.get(2)).getSequence();
            }

            Log.d(ChatConvListFragment.TAG, ">> checkTopList Try get channel message:" + sequence);
            this.fragment.mBradera.checkMessageAtTopChannel(this.fragment.mUser.getId(), sequence, new ChatConvListFragment$ChannelTopListCheck$TopChannelMessageCheck(this));
        }

    }

    public void onSuccess() {
    }

    public void onError() {
    }
}
