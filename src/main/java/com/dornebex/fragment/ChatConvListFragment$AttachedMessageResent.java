/*
 * Callback for resending an attached message. On success it sets mIsDeliveryStatusUpdateChat
 * before reloading all data through getAllData(false, false). On error it only logs.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatConvListFragment$AttachedMessageResent implements Callback
{
    final ChatConvListFragment fragment;

    ChatConvListFragment$AttachedMessageResent(ChatConvListFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onSuccess()
    {
        Log.d(ChatConvListFragment.TAG, "Success ReSend Attached Message");
        this.fragment.mIsDeliveryStatusUpdateChat = true;
        this.fragment.getAllData(false,false);
    }

    public void onError()
    {
        Log.d(ChatConvListFragment.TAG, "Error ReSend Attached Message!");
    }
}
