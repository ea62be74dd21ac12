package com.bradera.base;

import java.util.List;

public interface Callback$UserFetchStatusLike extends Callback {
    /**
     * Raw List of likes; receivers cast the elements.
     */
    void onData(List likes);
}
