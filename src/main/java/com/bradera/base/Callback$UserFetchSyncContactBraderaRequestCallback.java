package com.bradera.base;

import com.bradera.model.User;

import java.util.List;

// sync
public interface Callback$UserFetchSyncContactBraderaRequestCallback extends Callback {
    /**
     * Delivers synced contacts as a typed List of User.
     */
    void onData(List<User> friends);
}
