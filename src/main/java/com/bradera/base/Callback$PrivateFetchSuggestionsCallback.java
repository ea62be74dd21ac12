package com.bradera.base;

import com.bradera.model.User;

import java.util.List;

// privates
public interface Callback$PrivateFetchSuggestionsCallback extends Callback {
    /**
     * Delivers suggestions as a typed List of User.
     */
    void onData(List<User> _users);
}
