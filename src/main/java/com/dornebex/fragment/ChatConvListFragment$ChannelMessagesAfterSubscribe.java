/*
 * Callback whose two handlers only write a debug log. It changes no fragment state and starts no
 * reload, so the outcome of the call it is handed to goes no further.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatConvListFragment$ChannelMessagesAfterSubscribe implements Callback
{
    final ChatConvListFragment fragment;

    ChatConvListFragment$ChannelMessagesAfterSubscribe(ChatConvListFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onSuccess()
    {
        Log.d(ChatConvListFragment.TAG, ">>> channelGetMessageAfterSubscribe onSuccess");
    }

    public void onError()
    {
        Log.d(ChatConvListFragment.TAG, ">>> channelGetMessageAfterSubscribe onSuccess");
    }
}
