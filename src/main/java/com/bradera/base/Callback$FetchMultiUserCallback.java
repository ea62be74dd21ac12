package com.bradera.base;

import com.bradera.model.User;

import java.util.List;

public interface Callback$FetchMultiUserCallback extends Callback {
    /**
     * Delivers a typed List of User objects.
     */
    void onData(List<User> users);
}
