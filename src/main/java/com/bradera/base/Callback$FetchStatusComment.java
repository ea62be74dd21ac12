package com.bradera.base;

import java.util.List;

public interface Callback$FetchStatusComment extends Callback {
    /**
     * Raw List of comments; receivers cast the elements.
     */
    void onData(List comments);
}
