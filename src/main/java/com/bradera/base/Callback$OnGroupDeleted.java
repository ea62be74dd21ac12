package com.bradera.base;

public interface Callback$OnGroupDeleted extends Callback {
    /**
     * Overloads onSuccess with a topicId; the no-argument onSuccess stays required.
     */
    void onSuccess(String topicId);
}
