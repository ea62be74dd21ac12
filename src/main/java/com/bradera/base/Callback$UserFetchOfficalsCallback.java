package com.bradera.base;

import com.bradera.model.User;

import java.util.List;

//User callbacks
public interface Callback$UserFetchOfficalsCallback extends Callback {
    /**
     * Delivers a typed List of User objects.
     */
    void onData(List<User> _officals);
}
