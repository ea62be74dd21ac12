package com.bradera.base;

import com.bradera.model.User;

public interface Callback$UserFetchProfileCallback extends Callback {
    /**
     * Delivers a single User profile through onData.
     */
    void onData(User _user);
}
