package com.bradera.base;

import com.bradera.model.Group;

import java.util.List;

public interface Callback$UserFetchActiveGroupsCallback extends Callback {
    /**
     * Delivers a typed List of Group objects.
     */
    void onData(List<Group> groups);
}
