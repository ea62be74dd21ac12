package com.bradera.base;

import java.util.List;

public interface Callback$FetchUserCategoryCallback extends Callback {
    /**
     * Raw List of categories; receivers cast the elements.
     */
    void onData(List _categories);
}
