package com.bradera.base;

import com.bradera.model.User;

/**
 * Adds separate hooks for friend, cached non-friend, non-friend and not-found.
 */
public interface Callback$NicProfileCallback extends Callback {
    void onPictureSuccess();

    void onDataFriend(User user);

    void onDataNotFriendCache(User user);

    void onDataNotFriend(User user);

    void onNicProfileNotfound();
}
