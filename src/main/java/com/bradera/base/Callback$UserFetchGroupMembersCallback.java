package com.bradera.base;

import com.bradera.model.User;

import java.util.List;

public interface Callback$UserFetchGroupMembersCallback extends Callback {
    /**
     * Delivers members as a typed List of User.
     */
    void onData(List<User> _users);
}
