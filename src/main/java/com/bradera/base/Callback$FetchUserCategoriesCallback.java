package com.bradera.base;

import java.util.List;

public interface Callback$FetchUserCategoriesCallback extends Callback {
    /**
     * Typed List of String, unlike the raw user category callback.
     */
    void onData(List<String> _categories);
}
