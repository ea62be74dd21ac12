package com.bradera.base;

import com.bradera.model.User;

import java.util.List;

public interface Callback$UserFetchContactListCallback extends Callback {
    /**
     * Delivers contacts as a typed List of User.
     */
    void onData(List<User> _users);
}
