package com.bradera.base;

import com.bradera.model.User;

import java.util.List;

public interface Callback$PrivateFetchActiveFriendsCallback extends Callback {
    /**
     * Delivers a typed List of User objects.
     */
    void onData(List<User> _users);
}
