package com.bradera.base;

import com.bradera.model.Group;

public interface Callback$FetchGroupCallback extends Callback {
    /**
     * Delivers a Group together with its topicId string.
     */
    void onData(Group group, String topicId);
}
