package com.bradera.base;

import com.bradera.model.User;

import java.util.List;

public interface Callback$UserFetchFriendsCallback extends Callback {
    /**
     * Delivers friends as a typed List of User.
     */
    void onData(List<User> _friends);
}
