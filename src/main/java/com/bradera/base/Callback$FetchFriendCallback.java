package com.bradera.base;

import com.bradera.model.User;

public interface Callback$FetchFriendCallback extends Callback {
    /**
     * Delivers a User together with a separate niceId string.
     */
    void onData(User user, String niceId);
}
