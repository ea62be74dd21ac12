/*
 * Callback given to each add-friend request sent by the fragment's add-all button; its success and
 * error hooks do nothing.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;

class ContactReceiveFragment$AddFriendRequestCallback implements Callback
{
    final ContactReceiveFragment contactFragment;

    ContactReceiveFragment$AddFriendRequestCallback(ContactReceiveFragment fragment)
    {
        contactFragment = fragment;
    }

    public void onSuccess()
    {
    }

    public void onError()
    {
    }
}
