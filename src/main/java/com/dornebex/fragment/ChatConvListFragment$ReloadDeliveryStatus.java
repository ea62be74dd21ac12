/*
 * Runnable that sets mIsDeliveryStatusUpdateChat and then reloads all data through
 * getAllData(false, false).
 */
package com.dornebex.fragment;

class ChatConvListFragment$ReloadDeliveryStatus
        implements Runnable
{
    final ChatConvListFragment fragment;

    ChatConvListFragment$ReloadDeliveryStatus(ChatConvListFragment fragment)
    {
        this.fragment = fragment;
    }

    public void run()
    {
        this.fragment.mIsDeliveryStatusUpdateChat = true;
        this.fragment.getAllData(false, false);
    }
}
