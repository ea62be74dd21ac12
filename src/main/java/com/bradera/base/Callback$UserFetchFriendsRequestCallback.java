package com.bradera.base;

import com.bradera.model.User;

import java.util.List;

public interface Callback$UserFetchFriendsRequestCallback extends Callback {
    /**
     * Delivers requests as a typed List of User.
     */
    void onData(List<User> _requests);
}
