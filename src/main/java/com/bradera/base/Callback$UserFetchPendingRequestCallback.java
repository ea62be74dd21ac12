package com.bradera.base;

import com.bradera.model.User;

import java.util.List;

//User callbacks
public interface Callback$UserFetchPendingRequestCallback extends Callback {
    /**
     * Delivers pending requests as a typed List of User.
     */
    void onData(List<User> friendList);
}
