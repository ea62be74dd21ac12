package com.bradera.base;

/**
 * Adds onData with a primitive int userID, so it is never null.
 */
public interface Callback$AcceptFriendCallback extends Callback {
    void onData(int userID);
}
