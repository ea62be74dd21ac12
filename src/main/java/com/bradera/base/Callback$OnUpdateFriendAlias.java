package com.bradera.base;

public interface Callback$OnUpdateFriendAlias extends Callback {
    /**
     * Delivers requestAlias, topicId and an int status together.
     */
    void onData(String requestAlias, String topicId, int status);
}
