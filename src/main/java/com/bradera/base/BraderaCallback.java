/*
 * Wraps a Callback: errors go straight to the wrapped callback, while success makes the owner's
 * service set the owner's current user status to the given profile's status.
 */
package com.bradera.base;

import com.bradera.model.User;

class BraderaCallback implements Callback {

    final Bradera owner;
    final User profile;
    final ClientInterface client;
    final Callback callback;

    BraderaCallback(Bradera owner, ClientInterface client, User profile, Callback callback) {
        this.owner = owner;
        this.client = client;
        this.profile = profile;
        this.callback = callback;
    }

    @Override
    public void onError() {
        callback.onError();
    }

    @Override
    public void onSuccess() {
        owner.mService.setUserStatus(client, owner.mUser.getId(), profile.getStatus());
    }
}
