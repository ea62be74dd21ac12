package com.bradera.base;

import com.bradera.model.User;

import java.util.List;

public interface Callback$FetchSyncCallback extends Callback {
    /**
     * Delivers synced friends as a typed List of User.
     */
    void onData(List<User> _friends);
}
