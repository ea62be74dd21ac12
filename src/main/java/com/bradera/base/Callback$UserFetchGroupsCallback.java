package com.bradera.base;

import com.bradera.model.Group;

import java.util.List;

public interface Callback$UserFetchGroupsCallback extends Callback {
    /**
     * Delivers groups as a typed List of Group.
     */
    void onData(List<Group> _groups);
}
