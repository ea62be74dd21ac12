package com.bradera.base;

import java.util.List;

public interface Callback$UpdatesFetchRecentNews extends Callback {
    /**
     * Raw List of posts; receivers cast the elements.
     */
    void onData(List posts);
}
