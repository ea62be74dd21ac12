package com.dornebex.fragment;

import com.bradera.base.Callback;

/**
 * Both outcomes of an add-friend request are ignored.
 */
class ContactReceiveFragment$2 implements Callback
{
    final ContactReceiveFragment contactFragment;

    ContactReceiveFragment$2(ContactReceiveFragment fragment)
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
