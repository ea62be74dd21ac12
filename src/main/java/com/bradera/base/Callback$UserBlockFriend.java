package com.bradera.base;

import com.bradera.model.User;

public interface Callback$UserBlockFriend extends Callback {
    /**
     * Delivers the affected User through onData.
     */
    void onData(User user);
}
