package com.bradera.base;

import com.bradera.model.User;

import java.util.List;

//User callbacks
public interface Callback$UserFetchBlackListCallback extends Callback {
    /**
     * Delivers the blacklist as a typed List of User.
     */
    void onData(List<User> friendList);
}
