package com.bradera.base;

import java.util.List;

/**
 * Delivers categories as a List of String via onData.
 */
public interface Callback$FetchCategoryCallback extends Callback {
    void onData(List<String> _categories);
}
