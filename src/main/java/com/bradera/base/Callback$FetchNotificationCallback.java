package com.bradera.base;

import java.util.List;

public interface Callback$FetchNotificationCallback extends Callback {
    /**
     * Raw List of notifications; element type is not fixed here.
     */
    void onData(List _notifications);
}
