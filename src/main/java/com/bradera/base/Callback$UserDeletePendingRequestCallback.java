package com.bradera.base;

import java.util.List;

public interface Callback$UserDeletePendingRequestCallback extends Callback {
    /**
     * Delivers the remaining entries as a typed List of String.
     */
    void onData(List<String> friendList);
}
